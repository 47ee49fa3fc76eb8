/*
 * Waits one minute, then stops if the app is in the foreground or no exit news exists. Otherwise
 * it cancels the given notification and posts the exit news as a local push.
 */
package com.ixvoro.local.news.push

import androidx.core.app.NotificationManagerCompat
import com.ixvoro.local.news.push.news.DalsaNorCase
import com.ixvoro.local.news.push.news.PushType
import app.log2.LifecycleUtil
import kotlinx.coroutines.delay

suspend fun exitPushCoroutine(notifyId: Int) {
    delay(60 * 1000L)
    if (LifecycleUtil.isForeground) return

    val data = ImpressionCounter.getExitNews() ?: return
    try {
        // A failed cancel is ignored, so the replacement push is still sent.
        NotificationManagerCompat.from(PushManager.getApplication()).cancel(notifyId)
    } catch (_: Exception) {
        // ignore cancel exceptions
    }
    DalsaNorCase(
        context = PushManager.getApplication(),
        pushFrom = "exit_add_push",
        pushType = PushType.LOCAL,
        newsData = data,
    ).sendPush()
}
