/*
 * Shows a prepared pair of notifications once, after a delay. A java.util.Timer runs this task,
 * which passes the stored values to SendMaxDalsaNorCase.showNotification.
 */
package com.ixvoro.local.news.push.news

import android.app.Notification
import java.util.Timer
import java.util.TimerTask

class NotifyDelayTask(
    val sendMaxDalsaNorCase: SendMaxDalsaNorCase,
    val notificationId: Int,
    val pushId: Int,
    val notification: Notification,
    val nSNotification: Notification,
    val screenInteractive: Boolean,
    val timer: Timer
) :
    TimerTask() {
    override fun run() {
        sendMaxDalsaNorCase.showNotification(
            notificationId,
            pushId,
            notification,
            nSNotification,
            screenInteractive,
            sendMaxDalsaNorCase.pushFrom
        )
        // Stops the single-use Timer, so its background thread ends after this one run.
        timer.cancel()
    }
}
