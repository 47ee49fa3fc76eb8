/*
 * Sends a "universal_alive" event at most once per daily window and records the send time in
 * AppPrefs. A negative result from getNextWaitTime means the event is due.
 */
package com.ixvoro.local.news.cases

import com.ixvoro.local.news.AppPrefs
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.push.TaskScheduler
import java.util.concurrent.TimeUnit

class SendAliveEventTask: TaskScheduler.Task {

    companion object {
        private val ONE_DAY_TIME = TimeUnit.DAYS.toMillis(1)
        private val DEFAULT_OFFSET = TimeUnit.HOURS.toMillis(8)
    }

    override fun execute() {
        val currentTime = System.currentTimeMillis()
        val lastRecordTime = AppPrefs.getLastSendAliveTime()
        val nextWaitTime =
            getNextWaitTime(currentTime, lastRecordTime, DEFAULT_OFFSET)
        if (nextWaitTime < 0) {
            AppPrefs.saveLastSendAliveTime(currentTime)
            Global.sendEvent("universal_alive")
        }
    }

    private fun getNextWaitTime(
        currentTime: Long,
        lastRecordTime: Long,
        zoneOffset: Long
    ): Long {
        var result: Long = -1
        // A last time in the future, or more than a day old, counts as due.
        if (lastRecordTime > currentTime) return result
        if (currentTime - lastRecordTime >= ONE_DAY_TIME) return result

        // With an 8-hour offset the first test always passes, so the boundary falls at 16:00 UTC:
        // at 10:00 UTC it is 16:00 that day, and at 17:00 UTC it is 16:00 the next day.
        val remainTime = currentTime % ONE_DAY_TIME
        var count = 0
        if (remainTime >= -zoneOffset) count++
        if (remainTime >= (ONE_DAY_TIME - zoneOffset)) count++
        val nextRecordTime = (currentTime / ONE_DAY_TIME + count) * ONE_DAY_TIME - zoneOffset
        // Due only when the last send precedes the boundary one day earlier.
        if (nextRecordTime - lastRecordTime > ONE_DAY_TIME) return result

        result = nextRecordTime - currentTime

        return result
    }

}
