/*
 * Analytics event names for the weather notification and the rain or cooling alert; the notes
 * beside each name say what it counts.
 */
package com.ixvoro.local.news.push

object PushEvent {

    const val NOTI_WEATHER_SHOW = "noti_weather_show"
    const val NOTI_WEATHER_ACTIVITY = "noti_weather_activity"
    const val NOTI_WEATHER_ACTIVITY_FULLSCREEN = "noti_weather_activity_fullscreen"
    const val NOTI_WN_CLICK = "noti_wn_click" // 通知栏我的天气-看新闻
    const val NOTI_WW_CLICK = "noti_ww_click" // 通知栏我的天气-看天气

    const val NOTI_CHANGE_SHOW = "noti_change_show" // 降雨降温-降雨降温一条通知弹出量
    const val NOTI_CHANGE_CLICK = "noti_change_click" // 降雨降温-点击降雨降温一条通知的量
    const val NOTI_BW_SHOW = "noti_bw_show" // 降雨降温-看新闻一天只统计一次
    const val NOTI_BW_CLICK = "noti_bw_click" // 降雨降温-点击看新闻
}
