/*
 * Sends a refresh broadcast limited to this app when run. It skips the send if push is not
 * allowed, the screen is locked, or this instance sent one less than 10 minutes ago.
 */
package com.ixvoro.local.news.push

import android.content.Context
import android.content.Intent
import app.boot.ProcessInitializer
import app.log2.PushPrefs
import app.log2.TaskScheduler

class ResidentRefreshTask : TaskScheduler.Task2 {

    /**
     * Kept in memory per instance, so a new instance or process starts unthrottled; 0 lets the
     * first run pass.
     */
    private var lastRefreshTime: Long = 0L

    companion object {
        private const val REFRESH_BROADCAST_ACTION = "com.local.news.plus.resident_refresh"
    }

    override fun execute() {
        val context: Context = ProcessInitializer.context
        val now = System.currentTimeMillis()
        if (!PushPrefs.isPushAllowed()
            || context.isScreenLocked()
            || now - lastRefreshTime < 10 * 60 * 1000 // 避免重复发送，10分钟内仅触发一次
        ) {
            return
        }
        // Updated only when a broadcast goes out, so skipped runs do not extend the window.
        lastRefreshTime = now

        // setPackage limits delivery to receivers in this app.
        context.sendBroadcast(Intent(REFRESH_BROADCAST_ACTION).setPackage(context.packageName))
    }
}
