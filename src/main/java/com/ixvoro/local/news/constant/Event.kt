/*
 * Names the analytics events for notification and push-page shows and clicks, plus read-time and
 * alive events; DalsaNorActivity passes NOTI_ACTIVITY_SHOW to Global.sendEvent for full-screen
 * launches and ACTIVITY_SHOW otherwise.
 */
package com.ixvoro.local.news.constant

object Event {

    const val NOTI_ONGOING_CLICK = "noti_ongoing_click"  //通知栏常驻推送栏点击
    const val NOTI_SYS_CLICK = "noti_sys_click"    //通知栏系统推送点击
    const val NOTI_SHOW = "noti_show" //通知内容展示
    const val NOTI_ACTIVITY_SHOW = "noti_activity_show" //推送页面展示
    const val NOTI_ACTIVITY_CLICK = "noti_activity_click" //推送页面点击
    const val NOTI_SYS_SHOW = "noti_sys_show" //系统推送展示
    const val NOTI_CLICK = "noti_click" //点击推送
    const val ACTIVITY_SHOW = "activity_show" //推送页面展示
    const val ACTIVITY_CLICK = "activity_click" //推送页面点击

    // 高留存统计项
    const val USER_READ_2_MIN = "user_read_2_min" // 用户连续阅读2分钟
    /**
     * Continues the continuous-reading series at 10, 20 and 30 minutes.
     */
    const val USER_READ_10_MIN = "user_read_10_min"
    const val USER_READ_20_MIN = "user_read_20_min"
    const val USER_READ_30_MIN = "user_read_30_min"
    const val UNIVERSAL_ALIVE = "universal_alive"
}
