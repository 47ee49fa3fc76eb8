/*
 * Each minute the scheduler runs this task, which sends a resident-refresh broadcast at most once
 * every ten minutes, only while the screen is on and unlocked.
 */
package com.ixvoro.local.news.push

import android.content.Intent
import com.ixvoro.local.news.Global
import com.ixvoro.local.news.util.ScreenUtils

class ResidentNotifyTask : TaskScheduler.Task {
    companion object {
        private const val UPDATE_INTERVAL_TIME = 1000 * 60 * 10
    }

    private var updateTime = 0L

    override fun execute() {
        val context = Global.context

        // updateTime starts at 0, so the first eligible run always refreshes.
        val isNeedUpdate = System.currentTimeMillis() - updateTime >= UPDATE_INTERVAL_TIME
        if (ScreenUtils.isScreenOn(context) && !ScreenUtils.isKeyguardLocked(context) && isNeedUpdate) {
            updateTime = System.currentTimeMillis()
            context.sendBroadcast(Intent("com.local.news.plus.resident_refresh"))
        }
    }
}
