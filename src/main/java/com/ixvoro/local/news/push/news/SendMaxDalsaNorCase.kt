/*
 * Builds a pair of news notifications, one for maxNews and one for nextNews, shows them, and logs
 * and reports the impression. sendMaxDalsaNor runs on PushManager's coroutine scope. It fetches
 * the images, picks two random ids and builds the nextNews notification. For maxNews it tries a
 * conversation-style notification first and falls back to a regular one. The chosen notification
 * reaches showNotification either directly or through NotifyDelayTask after one second. Depending
 * on a remote-config group, showNotification either posts it with NotificationManager or queues
 * both notifications with FullScreenPushManager, and then records events.
 */
package com.ixvoro.local.news.push.news

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import app.log2.AppLogger
import app.log2.FullScreenPushManager
import app.log2.NotificationStatus
import app.log2.PushWorkData
import app.log2.RemoteConfigReader
import app.log2.ScreenUtil
import app.log2.DeviceInfo
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.dpToPx
import kotlinx.coroutines.launch
import java.util.Timer
import dalsanor.DalsaNorHelper

/**
 * ifAi.first describes maxNews and ifAi.second describes nextNews; both pushConfigId and the pair
 * go into the built notifications and the logged events.
 */
class SendMaxDalsaNorCase(
    val context: Context,
    val pushFrom: String,
    val pushType: PushType,
    val maxNews: NewsData,
    val nextNews: NewsData,
    val pushConfigId: String = "0",
    val uid: String = "",
    val deviceId: String = "",
    val ifAi: Pair<String, String> = "n" to "n"
) {

    /**
     * notificationId1 belongs to the maxNews notification and notificationId2 to the nextNews one.
     * A non-null shortcutId marks the conversation style, and every event below logs that as style
     * "conversation".
     */
    fun showNotification(
        notificationId1: Int,
        notificationId2: Int,
        notification: Notification,
        nSNotification: Notification,
        screenInteractive: Boolean,
        pushFrom: String,
        shortcutId: String? = null
    ) {
        // In this group only the main notification is posted, and the nextNews notification is not
        // shown here.
        if (RemoteConfigReader.isNoFsiFreGroup()) {
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.notify(notificationId1, notification)

            // Removal is attempted only on the conversation path, right after posting. A failure
            // is logged and does not stop the events below.
            shortcutId?.let {
                try {
                    AppLogger.tag("SendMaxDalsaNorCase").log("remove shortcut $shortcutId")
                    ShortcutManagerCompat.removeLongLivedShortcuts(
                        GlobalConfig.getInstance().globalContext,
                        listOf(it)
                    )
                } catch (e: Exception) {
                    AppLogger.tag("SendMaxDalsaNorCase").log("remove shortcut $shortcutId error：$e")
                }
            }
        } else {
            // Queues both notifications with the shortcut id, so this branch removes no shortcut
            // itself. The nextNews id goes first and the main id travels as pushId.
            FullScreenPushManager.enqueue(
                PushWorkData(
                    notificationId2, notification, nSNotification,
                    dalsaNor = null, pushId = notificationId1,
                    pushFrom = pushFrom, shortcutId = shortcutId
                )
            )
        }

        NotificationStatus.reportSysAppStatus(context)

        // A SCREEN_ON push logs only this event; the permission check, server report, active-count
        // and lock-state logging all happen only in the else branch.
        if (pushType == PushType.SCREEN_ON) {
            PushManager.logEvent(
                "noti_show_screen_on",
                mutableMapOf(
                    "max_news_id" to maxNews.id,
                    "news_id" to nextNews.id,
                    "push_from" to pushFrom,
                )
            )
        } else {
            // The "actual" event and the server report are sent only when the app can currently
            // show notifications.
            if (DalsaNorHelper.canShowNotifications(context)) {
                PushManager.logEvent(
                    "noti_show_actual",
                    mutableMapOf(
                        "max_news_id" to maxNews.id,
                        "news_id" to nextNews.id,
                        "max_if_ai" to ifAi.first,
                        "if_ai" to ifAi.second,
                        "if_max" to "y",
                        "push_from" to pushFrom,
                        "screen_status" to if (screenInteractive) "on" else "off",
                        "style" to if (shortcutId != null) "conversation" else "custom"
                    )
                )
                // The server report is skipped when pushFrom is empty. It reports nextNews.id as
                // the news and maxNews.id as maxId.
                if (pushFrom.isNotEmpty()) {
                    PushReporter.sendPushReport(
                        context, AnalyticsParams(
                            userId = uid,
                            deviceId = deviceId,
                            newsId = nextNews.id,
                            pushFrom = pushFrom,
                            pushConfigId = pushConfigId,
                            eventType = AnalyticsParams.EventType.SHOW,
                            maxId = maxNews.id
                        )
                    )
                }
            }

            // If the active-notification query throws, the exception is logged and count becomes
            // 0, so "noti_show" is still sent.
            val count = try {
                NotificationManagerCompat.from(PushManager.getApplication()).activeNotifications.size
            } catch (e: Exception) {
                e.printStackTrace()
                PushManager.logException(e)
                0
            }
            val screenUnLocked = ScreenUtil.isScreenUnlocked(context)
            // Stores the unlock state under the nextNews id.
            ScreenUtil.setNewsState(nextNews.id, screenUnLocked)
            PushManager.logEvent(
                "noti_show",
                mutableMapOf(
                    "max_news_id" to maxNews.id,
                    "news_id" to nextNews.id,
                    "is_locked" to if (screenUnLocked) "0" else "1",
                    "push_from" to pushFrom,
                    "number" to count.toString(),
                    "device_locked" to if (ScreenUtil.isDeviceSecure2(context)) "1" else "0",
                    "style" to if (shortcutId != null) "conversation" else "custom"
                )
            )
        }
        // Runs for every branch above, after posting or queuing.
        PushManager.logNewsImpression(nextNews, "news_push_notify", maxNews)
    }

    fun sendMaxDalsaNor() {
        // Runs asynchronously on PushManager.scope, so sendMaxDalsaNor returns before anything is
        // posted.
        PushManager.scope.launch {
            // Both images are fetched up front. The maxNews bitmap is used only by the regular
            // fallback.
            val maxNewsBitmap =
                DalsaNorHelper.fetchBitmap(context, url = maxNews.bigImage)
            val nextNewsBitmap =
                DalsaNorHelper.fetchBitmap(context, url = nextNews.bigImage)
            // Each id is drawn from 30000 to 99999, and the two draws are independent, so they can
            // be equal.
            val notificationId1 = kotlin.random.Random.nextInt(30000, 100000)
            val notificationId2 = kotlin.random.Random.nextInt(30000, 100000)
            val isScreenInteractive = ScreenUtil.isScreenInteractive(context)
            // Takes .second of the built pair for nextNews (flag false), whereas the main
            // notification below takes .first with flag true.
            val subNotification = DalsaNorHelper.buildNotifications(
                context,
                notificationId2,
                pushType,
                pushFrom,
                nextNews,
                nextNewsBitmap,
                pushConfigId,
                uid,
                deviceId,
                false,
                ifAi.second,
                isScreenInteractive
            ).second
            // Conversation-style notification first; falls back to the regular one when it cannot be built
            if (DalsaNorHelper.isTriggerAllowed(pushFrom, context)) {
                // The id is unique per millisecond, e.g. "cid_1700000000000".
                val shortcutId = "cid_${System.currentTimeMillis()}"
                // The source icon is loaded as a 48dp square with 4dp corners, converted to
                // pixels.
                val press = dpToPx(48f).toInt()
                val corner = dpToPx(4f)
                val sourceIcon = DalsaNorHelper.loadBitmap(
                    context = context,
                    url = maxNews.newsSource.iconUrl,
                    width = press,
                    height = press,
                    borderRadiusDp = corner
                )
                // A failed icon load gives null, and the conversation notification is still
                // attempted.
                val sourceIconCompat = sourceIcon?.let { IconCompat.createWithBitmap(it) }
                DalsaNorHelper.buildConversationNotification(
                    notificationId1,
                    pushType,
                    pushFrom,
                    maxNews,
                    sourceIconCompat,
                    shortcutId,
                    pushConfigId,
                    uid,
                    deviceId,
                    true,
                    ifAi.first,
                    isScreenInteractive
                )?.let { notification ->
                    showNotification(
                        notificationId1,
                        notificationId2,
                        notification,
                        subNotification,
                        isScreenInteractive,
                        pushFrom,
                        shortcutId
                    )
                    // Skips the regular fallback. A null conversation notification falls through
                    // to it instead.
                    return@launch
                }
            }
            val firstNotification = DalsaNorHelper.buildNotifications(
                context,
                notificationId1,
                pushType,
                pushFrom,
                maxNews,
                maxNewsBitmap,
                pushConfigId,
                uid,
                deviceId,
                true,
                ifAi.first,
                isScreenInteractive
            ).first

            // Any non-Hot_Push push on a device where isSamsungScreenRestricted holds is shown at
            // once; every other push, e.g. "Hot_Push" on any device, waits 1000 ms.
            if (pushFrom != "Hot_Push" && DeviceInfo.isSamsungScreenRestricted(context)) {
                showNotification(
                    notificationId1,
                    notificationId2,
                    firstNotification,
                    subNotification,
                    isScreenInteractive,
                    pushFrom
                )
            } else {
                // A new Timer is created per push and is cancelled by NotifyDelayTask after it
                // fires.
                val timer = Timer()
                timer.schedule(
                    NotifyDelayTask(
                        this@SendMaxDalsaNorCase,
                        notificationId1,
                        notificationId2,
                        firstNotification,
                        subNotification,
                        isScreenInteractive,
                        timer
                    ), 1000
                )
            }
        }
    }
}
