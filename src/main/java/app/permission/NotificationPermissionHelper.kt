/*
 * Checks whether notifications can be posted, meaning both the app-level switch and the
 * "news_push_max" channel are on. It opens whichever settings page blocks posting, then polls
 * every 500 ms until both are allowed. When they are, it logs "noti_permission_open", rechecks
 * topic subscriptions, relaunches the activity class, checks the live service and schedules
 * MoveUpWorker. The helper owns a Main-based scope, but the poll runs on IO. The lifecycle
 * observer cancels the poll on resume or destroy.
 */
package app.permission

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Dispatchers as DispatcherProvider
import app.log2.PushPrefs
import app.tracking.AnalyticsManager
import app.tracking.TopicSubscriptionManager
import com.renrafen.lib.applive.AppLiveManager
import com.ixvoro.local.news.push.work.MoveUpWorker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationPermissionHelper(
        private val activity: Activity,
        lifecycleOwner: LifecycleOwner
) {
        /**
         * The SupervisorJob keeps a failed watcher from cancelling the scope. Individual watchers
         * are stopped through pendingJob.
         */
        private val scope = CoroutineScope(SupervisorJob() + DispatcherProvider.Main)
    private var pendingJob: Job? = null

    private val lifecycleObserver = NotificationLifecycleObserver()

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun isNotificationsEnabled(): Boolean {
        // This checks the app-wide notification switch and ignores channels.
        return NotificationManagerCompat.from(activity).areNotificationsEnabled()
    }

    val channelEnabled: Boolean get() {
        // Versions below O have no channels, so the channel is treated as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = NotificationManagerCompat.from(activity)
            val channel = manager.getNotificationChannel("news_push_max")
            // A channel that has not been created counts as enabled. Only IMPORTANCE_NONE blocks
            // it.
            return channel == null || channel.importance != NotificationManager.IMPORTANCE_NONE
        }
        return true
    }

    fun canNotify(): Boolean {
        // Both the app switch and the channel must be on. For example, with the app enabled and
        // the channel set to NONE, this returns false.
        return isNotificationsEnabled() && channelEnabled
    }

    fun openChannelSettings() {
        // This opens the settings for the "news_push_max" channel. requestNotificationPermission
        // calls it only on O and above.
        val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, "news_push_max")
        activity.startActivity(intent)
    }

    fun openAppNotificationSettings() {
        val intent = Intent()
        // Both branches use the same action. Below O the package and uid go in as "app_package"
        // and "app_uid" extras.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            intent.putExtra(Settings.EXTRA_APP_PACKAGE,
                    activity.packageName)
        } else {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra("app_package", activity.packageName)
            intent.putExtra("app_uid", activity.applicationInfo.uid)
        }

        activity.startActivity(intent)
    }

    private fun launchPermissionWatcher(from:String) {
        // Cancels the earlier watcher so that only one poll runs.
        pendingJob?.cancel()
        pendingJob = scope.launch(DispatcherProvider.IO) {
            // Each pass rechecks both the app switch and the channel.
            while (!canNotify()) {
                delay(500)
            }
            // show_time is PushPrefs.permissionShowCount converted to a string.
            AnalyticsManager.sendEvent2("noti_permission_open", mapOf("show_time" to PushPrefs.permissionShowCount.toString(), "from" to from))
            // The follow-up calls run on Main, in this order, once after the permission is
            // granted.
            withContext(DispatcherProvider.Main) {
                TopicSubscriptionManager.checkSubscription()
                activity.startActivity(Intent(activity, activity.javaClass))
                AppLiveManager.getInstance().checkService()
                MoveUpWorker.scheduleNextRun(false)
            }
        }
    }

    fun requestNotificationPermission(from:String) {
        // The app-level switch is handled first. The channel is checked only once app
        // notifications are on.
        if (!isNotificationsEnabled()) {
            openAppNotificationSettings()
            launchPermissionWatcher(from)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !channelEnabled) {
            openChannelSettings()
            launchPermissionWatcher(from)
        }
    }

    private inner class NotificationLifecycleObserver : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // Resuming, for example after leaving settings, stops the poll.
            pendingJob?.cancel()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            pendingJob?.cancel()
        }
    }

}
