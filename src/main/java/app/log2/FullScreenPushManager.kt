/*
 * Serialises notification pushes: enqueue adds work to a concurrent queue and starts one coroutine
 * that drains it. The coroutine posts each item, then re-posts it silently every four seconds, up
 * to a remote-configured count. cancelNotify removes a notification and records its id, which the
 * loop checks after each wait to stop re-posting. Before each fresh post, the oldest active
 * notifications are trimmed to a remote-configured cap. shownId exposes the id currently displayed
 * and is reset to 0 whenever the drain loop starts or finishes.
 */
package app.log2

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutManagerCompat
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.ImpressionCounter
import com.ixvoro.local.news.push.PushManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object FullScreenPushManager {
    private val queue = ConcurrentLinkedQueue<PushWorkData>()
    /**
     * Holds the last id passed to cancelNotify; the loop compares it with the current work's
     * pushId and maxId, then resets it to 0 once it matches.
     */
    private val cancelledId = AtomicInteger(0)
    private var shownId = AtomicInteger(0)
    private var running = AtomicBoolean(false)

    val currentPushId: Int get() = shownId.get()

    /**
     * Only starts a drain when none is running; an active drain picks the item up because it keeps
     * polling until the queue is empty.
     */
    fun enqueue(work: PushWorkData) {
        AppLogger.logDebug("PushForFullScreen", "add push work ${work.pushId}")
        queue.add(work)
        if (!running.get()) startSending()
    }

    fun cancelNotify(id: Int) {
        AppLogger.logDebug("PushForFullScreen", "cancel notify $id")
        cancelledId.set(id)
        val context = PushManager.getApplication()
        NotificationManagerCompat.from(context).cancel(id)
    }

    private fun startSending() {
        running.set(true); shownId.set(0)
        GlobalScope.launch {
            while (queue.isNotEmpty()) {
                val work = queue.poll() ?: continue
                val context = PushManager.getApplication()
                var cancelled = false
                val count = RemoteConfigReader.pushMockCount
                var i = 0L; var loopNum = 0
                // re-post every 4 s, up to count times, until the notification is cancelled
                while (i < count) {
                    try {
                        val notificationManager = NotificationManagerCompat.from(context)
                        // On the first pass, maxId is used as the id when it is given; from the
                        // second pass on, pushId is used.
                        val id = if (i == 0L && work.maxId != null) work.maxId else work.pushId
                        // The first pass posts with sound, runs the work's callback and removes
                        // the conversation's long-lived shortcut.
                        if (i == 0L) {
                            trimExcessNotifications(notificationManager)
                            notificationManager.cancel(id)
                            notificationManager.notify(id, work.getSoundNotification())
                            work.runnable?.run()
                            shownId.set(id)
                            work.conversationId?.let {
                                AppLogger.logDebug("PushForFullScreen", "remove shortcut $it")
                                ShortcutManagerCompat.removeLongLivedShortcuts(GlobalConfig.getInstance().globalContext, listOf(it))
                            }
                        } else if (work.maxId != null && i == 1L) {
                            trimExcessNotifications(notificationManager)
                            notificationManager.cancel(id)
                            notificationManager.notify(id, work.getNoSoundNotification())
                            shownId.set(id)
                        } else {
                            // Later passes re-post the same id silently.
                            notificationManager.notify(id, work.getNoSoundNotification())
                        }
                    } catch (_: Exception) {}
                    AppLogger.logDebug("PushForFullScreen", "send notify ${work.pushId}")
                    delay(4000L)
                    // With count 3 and no cancel, posts happen at 0, 4 and 8 seconds and the item
                    // ends at 12 seconds; a count of 0 or less posts nothing.
                    if (cancelledId.get() == work.pushId || cancelledId.get() == work.maxId) {
                        cancelledId.set(0); cancelled = true; break
                    }
                    ScreenUtil.checkWakeScreen(context, work.pushFrom, loopNum++)
                    i++
                }
                // Exit pushes are marked only when they ran to the end without a cancel.
                if (!cancelled && work.pushFrom == "exit_news_push") ImpressionCounter.markExit(work.pushId)
            }
            running.set(false); shownId.set(0)
        }
    }

    private fun trimExcessNotifications(notificationManager: NotificationManagerCompat) {
        val maxCount = RemoteConfigReader.lnMaxPushCount
        try {
            val sysNotifications = notificationManager.activeNotifications
            AppLogger.logDebug("pushdev", "checkPushCount : sysCount-${sysNotifications.size}")
            // Trims only when active notifications exceed the cap: with cap 3 and 5 active, the
            // two oldest by post time are cancelled, leaving 3 before the new post.
            if (sysNotifications.size >= 1 + maxCount) {
                val sorted = sysNotifications.sortedWith(compareBy { it.postTime })
                var excess = sorted.size - maxCount
                AppLogger.logDebug("pushdev", "checkPushCount , need cancel $excess")
                for (sbn in sorted) {
                    if (excess <= 0) break
                    AppLogger.logDebug("pushdev", "checkPushCount, cancel:${sbn.id}")
                    notificationManager.cancel(sbn.tag, sbn.id); excess--
                }
            }
        } catch (e: Exception) { FirebaseCrashlytics.getInstance().recordException(e) }
    }
}
