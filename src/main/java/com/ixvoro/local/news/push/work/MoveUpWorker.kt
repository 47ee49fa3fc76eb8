/*
 * A WorkManager job that, while the user has agreed to data collection, notifications are allowed
 * and the screen is on, takes this app's active notifications and reposts them in place with
 * maximum priority and the current time. A repost happens only once the remote-config interval has
 * passed since the last one, and the time of each run is stored in PushPrefs. Each run ends by
 * calling scheduleNextRun(false), which cancels and re-enqueues the same named job one minute
 * later, so the worker forms a self-renewing chain. WorkScheduler does the enqueueing and
 * cancelling under the name "MoveUpWorker".
 */
package com.ixvoro.local.news.push.work

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.service.notification.StatusBarNotification

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters

import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.ixvoro.local.news.push.PushManager

import dalsanor.NotificationHelper

import app.log2.AppLogger
import app.log2.FullScreenPushManager
import app.log2.PushPrefs
import app.log2.RemoteConfigReader
import app.log2.ScreenUtil

import com.google.firebase.crashlytics.FirebaseCrashlytics

/**
 * 通知 UI 置顶间隔 + 降级
 */
class MoveUpWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {

        /**
         * 用户是否已同意协议
         *
         * @return 用户是否已同意协议
         */
        private val isUserAgreed: Boolean
            get() = PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(PushManager.getApplication())

        /**
         * Does nothing unless the user has agreed, the device runs API 26 or higher and
         * notifications can be shown; an interval of zero or less cancels the chain instead.
         */
        fun scheduleNextRun(immediately: Boolean) {
            if (!isUserAgreed) {
                return
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return
            }

            if (!NotificationHelper.canShowNotifications(PushManager.getApplication())) return
            if (RemoteConfigReader.getPushMoveUpConfig().interval <= 0) {
                WorkScheduler.getInstance().cancelWork("MoveUpWorker")
                return
            }

            val interval: Int
            val initialDelay: Long
            // A normal reschedule waits 60,000 ms (1 × 60 × 1000) before the next run, while
            // immediately = true runs with no delay; the local interval is used only to set the
            // delay.
            if (!immediately) {
                interval = 1 * 60 * 1000
                initialDelay = interval.toLong()
            } else {
                interval = 0
                initialDelay = 0
            }

            // 先取消，后启动（执行）
            WorkScheduler.getInstance()
                .cancelWork("MoveUpWorker")
            // The false argument enqueues the job without a network requirement.
            WorkScheduler.getInstance().enqueueWork(
                MoveUpWorker::class.java, "MoveUpWorker",
                initialDelay, Data.Builder().build(), false
            )
        }
    }

    @SuppressLint("NewApi")
    override suspend fun doWork(): Result {
        if (!isUserAgreed) return Result.success()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return Result.success()
        }

        if (!NotificationHelper.canShowNotifications(appContext)) return Result.success()

        // With the screen off the worker does no work and only waits for the next one-minute
        // check.
        if (!ScreenUtil.isScreenInteractive(appContext)) {
            AppLogger.tag("MoveUpWorker").d("灭屏不执行")
            scheduleNextRun(false)
            return Result.success()
        }

        try {
            // 首次打开功能，设置一个初始时间
            if (PushPrefs.lastPushMoveUpTime == 0L) {
                PushPrefs.setLastPushMoveUpTime(System.currentTimeMillis())
            }

            val pushMoveUpConfig = RemoteConfigReader.getPushMoveUpConfig()
            // The config interval is in seconds, so 1800 becomes 1,800,000 ms.
            val interval = pushMoveUpConfig.interval * 1000L
            val subInterval: Long = System.currentTimeMillis() - PushPrefs.lastPushMoveUpTime
            // Reposting happens only when the elapsed time is strictly greater than the interval.
            if (subInterval > interval) {
                val notificationManagerCompat = NotificationManagerCompat.from(appContext)

                val activeNotifications = notificationManagerCompat.activeNotifications
                // 按发布时间从早到晚处理
                val sortedWith = activeNotifications.sortedWith(StatusBarNotificationComparator)
                sortedWith.forEach { statusBarNotification ->
                    val id = statusBarNotification.id

                    // The notification that FullScreenPushManager is currently showing is left
                    // untouched.
                    if (id == FullScreenPushManager.currentPushId) {
                        AppLogger.tag("MoveUpWorker").d("正在模拟的通知: $id")
                        return@forEach
                    }

                    // 原始的通知
                    var notification = statusBarNotification.notification

                    var channelId = notification.channelId
                    val priority = notification.priority

                    // Notifications with a shortcut id are skipped and keep their channel.
                    if (NotificationCompat.getShortcutId(notification) != null) {
                        AppLogger.tag("MoveUpWorker").d("id: $id, channelId: $channelId, priority: $priority, 会话通知渠道不更新")
                        return@forEach
                    }

                    // The sound and vibration channels listed here are skipped unless the remote
                    // config allows updating them.
                    if (!pushMoveUpConfig.soundMaxChannelUpdate &&
                        (
                                channelId == "news_push_max" ||
                                        channelId == "vibration" ||
                                        channelId == "sound" ||
                                        channelId == "sound_and_vibration" ||
                                        channelId == "sound_and_vibration_high"
                                )
                    ) {
                        // 这几个声音通知渠道不升级
                        AppLogger.tag("MoveUpWorker").d("id: $id, channelId: $channelId, priority: $priority, 有声通知渠道不更新")
                        return@forEach
                    }

                    AppLogger.tag("MoveUpWorker").d("id: $id, channelId: $channelId, priority: $priority")

                    // Every channel except "foreground_notification" is moved to "mute", and
                    // setSilent also keeps the repost from making an alert.
                    if (channelId != "foreground_notification") {
                        channelId = "mute"
                    }
                    NotificationCompat.Builder(appContext, notification)
                        .setChannelId(channelId)
                        .setContent(notification.contentView)
                        .setCustomBigContentView(notification.bigContentView)
                        .setCustomHeadsUpContentView(notification.headsUpContentView)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setWhen(System.currentTimeMillis())
                        .setSilent(true)
                        .build().also {
                            notification = it
                        }

                    // Reposting under the same tag and id replaces the notification in place.
                    notificationManagerCompat.notify(statusBarNotification.tag, id, notification)
                }

                // Recorded after the loop, so the next countdown starts from the end of this
                // repost pass.
                PushPrefs.setLastPushMoveUpTime(System.currentTimeMillis())
            } else if (subInterval > 0) {
                // 距离爆发的时间（秒）
                val explode: Long =
                    (interval - subInterval) / 1000L
                AppLogger.tag("MoveUpWorker").d("间隔内，剩余时长：${explode}秒")
            } else {

                // Reached when the elapsed time is zero or negative, for example just after the
                // first-run start time was set or after the clock moved back.
                AppLogger.tag("MoveUpWorker").d("间隔内")
            }
        } catch (e: Exception) {
            // A failure is only reported to Crashlytics, and the worker still returns success.
            FirebaseCrashlytics.getInstance().recordException(e)
        } finally {
            // 重新开始倒计时
            scheduleNextRun(false)
        }

        return Result.success()
    }

    private object StatusBarNotificationComparator :
        Comparator<StatusBarNotification> {
        /**
         * Orders notifications by ascending post time.
         */
        override fun compare(p1: StatusBarNotification, p2: StatusBarNotification): Int =
            p1.postTime compareTo p2.postTime
    }
}
