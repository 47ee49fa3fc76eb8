/*
 * Sends a regular news push at most once every two hours, and only from hour 9 through hour 21.
 * push records the current time before fetching, so the gap check in canPush counts from the last
 * attempt. News is fetched with argument 2 and the result goes to SendDalsaNorCase.
 */
package com.ixvoro.local.news.push

import com.ixvoro.local.news.AppPrefs
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.cases.SendDalsaNorCase
import com.ixvoro.local.news.push.data.NewsDataSource
import com.ixvoro.local.news.push.data.callback.DataResult
import com.ixvoro.local.news.push.data.entity.NewsData
import java.util.Calendar
import java.util.concurrent.TimeUnit

class NormalDalsaNor : AppPush {

    override fun canPush(): Boolean {
        if (!AppPrefs.isOpenPush() || Global.isForeground()) {
            return false
        }

        // 间隔时长
        val offsetTime = System.currentTimeMillis() - AppPrefs.getPushTimeForOther()
        // 两次推送间隔小于2小时
        if (TimeUnit.MILLISECONDS.toHours(offsetTime) < 2) {
            return false
        }

        // 9点-21点
        val nowDate = Calendar.getInstance()
        nowDate.timeInMillis = System.currentTimeMillis()
        val hour = nowDate.get(Calendar.HOUR_OF_DAY)
        // Both ends are included, so 21:59 still passes and 22:00 does not.
        if (hour in 9..21) {
            return true
        }

        return false
    }

    override fun push() {
        // Saved before the fetch, so a failed fetch still starts a new two-hour wait.
        AppPrefs.savePushTimeForOther(System.currentTimeMillis())
        NewsDataSource.getNewsForPush(2, object : DataResult<NewsData> {
            override fun success(data: NewsData) {
                SendDalsaNorCase().execute(data)
            }

            override fun failure() {

            }
        })
    }
}
