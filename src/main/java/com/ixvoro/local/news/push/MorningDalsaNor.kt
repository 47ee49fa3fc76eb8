/*
 * Sends a morning news push during hour 8. canPush and push share the minute stored in AppPrefs:
 * while it is 0, any minute of hour 8 qualifies, and the first push stores a random minute, after
 * which only that minute matches. push then fetches news with argument 1 and passes the result to
 * SendDalsaNorCase.
 */
package com.ixvoro.local.news.push

import com.ixvoro.local.news.AppPrefs
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.cases.SendDalsaNorCase
import com.ixvoro.local.news.push.data.NewsDataSource
import com.ixvoro.local.news.push.data.callback.DataResult
import com.ixvoro.local.news.push.data.entity.NewsData
import java.util.Calendar

class MorningDalsaNor : AppPush {

    override fun canPush(): Boolean {
        if (!AppPrefs.isOpenPush() || Global.isForeground()) {
            return false
        }
        val nowDate = Calendar.getInstance()
        nowDate.timeInMillis = System.currentTimeMillis()
        val pushTimeMinute = AppPrefs.getPushTimeForMorning()

        // Example: with 17 stored only 8:17 passes; with 0 stored every time from 8:00 to 8:59
        // passes.
        return if (AppPrefs.getPushTimeForMorning() == 0L) {
            nowDate.get(Calendar.HOUR_OF_DAY) == 8
        } else {
            nowDate[Calendar.HOUR_OF_DAY] == 8 && nowDate[Calendar.MINUTE].toLong() == pushTimeMinute
        }
    }

    override fun push() {
        if (AppPrefs.getPushTimeForMorning() == 0L) {
            // Picks the minute used on later mornings; this runs only while no minute is stored.
            val pushTimeMinute = (0..60).random()
            AppPrefs.savePushTimeForMorning(pushTimeMinute.toLong())
        }
        NewsDataSource.getNewsForPush(1, object : DataResult<NewsData> {
            override fun success(data: NewsData) {
                SendDalsaNorCase().execute(data)
            }

            // A failed fetch sends nothing, and this code makes no retry.
            override fun failure() {

            }
        })
    }
}
