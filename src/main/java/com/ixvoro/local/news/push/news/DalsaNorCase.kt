/*
 * Posts a news push notification for one NewsData item and then records that it was shown.
 * sendPush runs on PushManager's coroutine scope. It loads the big image and builds a pair of
 * notifications, a sound one and a no-sound one. When the helper allows it, it first tries a
 * conversation-style notification that carries the news source's icon. Whichever notification wins
 * goes through showNotification, which either posts it at once or adds it to
 * FullScreenPushManager's queue, and then logs analytics events.
 */
package com.ixvoro.local.news.push.news

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.renrafen.lib.config.GlobalConfig
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.dpToPx
import app.log2.AppLogger
import app.log2.DeviceInfo
import app.log2.FullScreenPushManager
import app.log2.NotificationStatus
import app.log2.PushWorkData
import app.log2.RemoteConfigReader
import app.log2.ScreenUtil
import kotlinx.coroutines.launch
import dalsanor.DalsaNorHelper
import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

/**
 * The optional values pushConfigId, uid, deviceId and ifAi default to "0", empty, empty and "n".
 * They are passed unchanged to the notification builders and to every analytics payload.
 */
class DalsaNorCase(
    private val context: Context,
    private val pushFrom: String,
    private val pushType: PushType,
    private val newsData: NewsData,
    private val pushConfigId: String = "0",
    private val uid: String = "",
    private val deviceId: String = "",
    private val ifAi: String = "n"
) {
    /**
     * Returns at once, because all the work runs in a coroutine launched on PushManager.scope. The
     * caller gets no signal of when, or whether, a notification is shown.
     */
    fun sendPush() {
        PushManager.scope.launch {
            val imageUrl = newsData.bigImage
            // The bitmap may be null, and it is passed to buildNotifications as it is.
            val bitmap: Bitmap? = DalsaNorHelper.fetchBitmap(context, imageUrl)
            // Random.nextInt with these bounds gives a value from 30000 to 99999. The same id is
            // used for whichever notification is finally posted or queued.
            val notificationId = Random.nextInt(30000, 100000)
            // The screen state is read once here. It is reused for building the notifications and
            // for the screen_status event, even if the screen changes during the later 1000 ms
            // delay.
            val isScreenOn = ScreenUtil.isScreenInteractive(context)
            // Returns a pair. The first element is used as the sound notification and the nullable
            // second as the no-sound one in showNotification.
            val notifications = DalsaNorHelper.buildNotifications(
                context,
                notificationId,
                pushType,
                pushFrom,
                newsData,
                bitmap,
                pushConfigId,
                uid,
                deviceId,
                true,
                ifAi,
                isScreenOn
            )
            // The conversation style is tried only when the helper allows it for this pushFrom. If
            // it is not allowed, or if the builder returns null, control falls through to the
            // regular pair below.
            if (DalsaNorHelper.isTriggerAllowed(pushFrom, context)) {
                // The id is "cid_" followed by the current millisecond clock. It is also the
                // shortcut id that showNotification later removes.
                val conversationId = "cid_" + System.currentTimeMillis()

                // 加载来源图标
                val iconSize = dpToPx(48f).toInt()
                val sourceIconBitmap = DalsaNorHelper.loadBitmap(
                    context,
                    newsData.newsSource.iconUrl,
                    iconSize,
                    iconSize,
                    dpToPx(4f)
                )
                // Stays null when the source icon fails to load, and the conversation builder then
                // receives null.
                var senderIconCompat: IconCompat? = null

                if (sourceIconBitmap != null) {
                    AppLogger.withTag("DalsaNorUtil").log("sourceIconBitmap != null")
                    senderIconCompat = IconCompat.createWithBitmap(sourceIconBitmap)
                }
                val conversationNotification = DalsaNorHelper.buildConversationNotification(
                    notificationId,
                    pushType,
                    pushFrom,
                    newsData,
                    senderIconCompat,
                    conversationId,
                    pushConfigId,
                    uid,
                    deviceId,
                    true,
                    ifAi,
                    isScreenOn
                )
                // The return@launch skips the regular-pair path below, so each sendPush posts at
                // most one of the two styles.
                if (conversationNotification != null) {
                    showNotification(
                        notificationId,
                        conversationNotification,
                        notifications.second,
                        isScreenOn,
                        pushFrom,
                        conversationId
                    )
                    return@launch
                }
            }


            // Example: pushFrom "Hot_Push" always takes the delayed branch. Any other source is
            // shown immediately only on devices where isSamsungScreenRestricted returns true.
            if (pushFrom != "Hot_Push" && DeviceInfo.isSamsungScreenRestricted(context)) {
                showNotification(
                    notificationId,
                    notifications.first,
                    notifications.second,
                    isScreenOn,
                    pushFrom
                )
            } else {
                // 在协程内定时
                val timer = Timer()
                // Timer runs the task on its own background thread after 1000 ms. The
                // timer.cancel() inside the task ends that thread after its single run.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        showNotification(
                            notificationId,
                            notifications.first,
                            notifications.second,
                            isScreenOn,
                            pushFrom,
                        )
                        timer.cancel()
                    }
                }, 1000)
            }

        }
    }

    /**
     * Picks one of three delivery paths for the notification, then reports app status and logs
     * show events.
     */
    private fun showNotification(
        notificationId: Int,
        soundNotification: android.app.Notification,
        noSoundNotification: android.app.Notification?,
        isScreenOn: Boolean,
        pushFrom: String,
        conversationId: String? = null
    ) {

        // In this remote-config group the full-screen queue is bypassed and the sound notification
        // is posted directly. noSoundNotification is not used on this path.
        if (RemoteConfigReader.isNoFsiFreGroup()) {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 直接弹出通知
            notificationManager.notify(notificationId, soundNotification)
            // The shortcut for the conversation id is removed right after posting. If removal
            // fails, the error is only logged.
            conversationId?.let {
                try {
                    AppLogger.withTag("SendDalsaNorCase").log("remove shortcut $it")
                    ShortcutManagerCompat.removeLongLivedShortcuts(
                        GlobalConfig.getInstance().globalContext,
                        listOf(it)
                    )
                } catch (e: Exception) {
                    AppLogger.withTag("SendDalsaNorCase").log("remove shortcut $it error：$e")
                }

            }
        }else{
            // Periodic news in conversation style is posted directly through the compat manager.
            // Periodic news without a conversationId falls through to the queue.
            if (pushFrom == "fcm_period_news" && conversationId != null){
                // 周期推送 直接弹通知栏，不需要走fsi队列
                // 弹出 Conversation 样式后并删除快捷方式

                try {
                    val manager = NotificationManagerCompat.from(context)
                    manager.notify(notificationId, soundNotification)
                    AppLogger.withTag("SendDalsaNorCase").log("remove shortcut $conversationId")
                    ShortcutManagerCompat.removeLongLivedShortcuts(GlobalConfig.getInstance().globalContext, listOf(conversationId))
                } catch (e: Exception) {
                    AppLogger.withTag("SendDalsaNorCase").log("remove shortcut $conversationId error：$e")
                }
            }else{
                // The queue receives both variants plus the conversationId. When the notification
                // actually appears is decided by FullScreenPushManager, not here.
                FullScreenPushManager.enqueue(
                    PushWorkData(
                        notificationId,
                        soundNotification,
                        noSoundNotification,
                        pushFrom = pushFrom,
                        conversationId = conversationId
                    )
                )
            }
        }

        // 上报系统应用状态
        NotificationStatus.reportSysAppStatus(context)

        // SCREEN_ON pushes log only noti_show_screen_on. The noti_show_actual event, the server
        // report, the active-notification count and noti_show are all skipped for them.
        if (pushType == PushType.SCREEN_ON) {
            PushManager.logEvent(
                "noti_show_screen_on",
                mapOf("news_id" to newsData.id, "push_from" to pushFrom)
            )
        } else {
            // noti_show_actual and the server report are sent only when canShowNotifications
            // returns true.
            val isCanShow = DalsaNorHelper.canShowNotifications(context)
            if (isCanShow) {
                PushManager.logEvent(
                    "noti_show_actual",
                    mapOf(
                        "news_id" to newsData.id,
                        "if_ai" to ifAi,
                        "if_max" to "n",
                        "push_from" to pushFrom,
                        "screen_status" to if (isScreenOn) "on" else "off",
                        "style" to if (conversationId != null) "conversation" else "custom"

                    )
                )

                // An empty pushFrom skips only the server report. The local events are still
                // logged.
                if (pushFrom.isNotEmpty()) {
                    val params = AnalyticsParams(
                        userId = uid,
                        deviceId = deviceId,
                        newsId = newsData.id,
                        pushFrom = pushFrom,
                        pushConfigId = pushConfigId,
                        eventType = AnalyticsParams.EventType.SHOW
                    )

                    // 发送上报
                    PushReporter.sendPushReport(context, params)
                }


            }
            // notiNum stays 0 if reading the active notifications throws, so a "number" of 0 can
            // also mean the lookup failed.
            var notiNum = 0
            try {
                val notificationManager =
                    NotificationManagerCompat.from(PushManager.getApplication())
                val activeNotifications: List<StatusBarNotification> =
                    notificationManager.getActiveNotifications()

                notiNum = activeNotifications.size
            } catch (e: Exception) {
                e.printStackTrace()
                PushManager.logException(e)
            }

            // is_locked is "0" when the screen is unlocked and "1" otherwise. The same unlocked
            // state is stored per news id through setNewsState.
            val isScreenUnlocked = ScreenUtil.isScreenUnlocked(context)
            ScreenUtil.setNewsState(newsData.id, isScreenUnlocked)
            PushManager.logEvent(
                "noti_show",
                mapOf(
                    "news_id" to newsData.id,
                    "is_locked" to if (isScreenUnlocked) "0" else "1",
                    "push_from" to pushFrom,
                    "number" to notiNum.toString(),
                    "device_locked" to if (ScreenUtil.isDeviceSecure2(context)) "1" else "0",
                    "style" to if (conversationId != null) "conversation" else "custom"
                )
            )

        }
        // Runs on every call, whatever the push type or delivery path.
        PushManager.logNewsImpression(newsData, "news_push_notify")
    }
}
