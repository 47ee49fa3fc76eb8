/*
 * Sends the user to the system notification settings when app notifications or the "news_push"
 * channel are off, then polls every 500 ms on an IO coroutine until both are on. Once they are on,
 * it logs an analytics event with the show time and the caller tag. It then restarts the activity
 * on the main thread and asks AppLiveManager to check its service. A lifecycle observer registered
 * in init cancels the polling job when the owner resumes or is destroyed, so polling runs only
 * while the user is away from the owner.
 */
package com.ixvoro.local.news.permission

import analytics.Analytics
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.renrafen.lib.applive.AppLiveManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import push.PushStats

class DalsaNorPermissionHelper(private val activity: Activity, lifecycleOwner: LifecycleOwner) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val observer: PermissionObserver
    private var job: Job? = null

    private val isNotificationEnabled: Boolean
        get() = NotificationManagerCompat.from(activity).areNotificationsEnabled()

    /**
     * On API 26 and above, the channel counts as off only when it exists with IMPORTANCE_NONE. A
     * missing channel counts as enabled, as does any older API level, which has no channels.
     */
    private val isChannelEnabled: Boolean
        get() {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManagerCompat.from(activity)
                    .getNotificationChannel("news_push")
                    ?.run {
                        importance != NotificationManager.IMPORTANCE_NONE
                    } ?: true
            } else {
                true
            }
        }

    val isPushEnabled: Boolean
        get() = isNotificationEnabled && isChannelEnabled

    /**
     * The app-wide switch is checked first, and channel settings are opened only once
     * notifications are allowed. If both are already on, nothing opens and no monitor starts.
     */
    fun requestNotificationPermission(from: String) {
        if (!isNotificationEnabled) {
            openAppNotificationSettings()
            launchPermissionMonitor(from)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isChannelEnabled) {
            openChannelSettings()
            launchPermissionMonitor(from)
        }
    }

    private fun launchPermissionMonitor(from: String) {
        // Cancelling the previous job keeps at most one polling loop per helper, so repeated
        // requests do not stack.
        job?.cancel()
        // Poll until notifications are enabled, then bring the activity back.
        job = scope.launch(Dispatchers.IO) {
            while (!isPushEnabled) {
                delay(500)
            }
            Analytics.logEvent(
                "noti_permission_open",
                mapOf("show_time" to PushStats.showTime().toString(), "from" to from)
            )
            // Starting an activity has to happen on the main thread, so the loop switches here
            // from the IO dispatcher.
            withContext(Dispatchers.Main) {
                activity.startActivity(Intent(activity, activity::class.java))
                AppLiveManager.getInstance().checkService()
            }
        }
    }

    private fun openAppNotificationSettings() {
        activity.startActivity(Intent().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
            } else {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", activity.packageName)
                putExtra("app_uid", activity.applicationInfo.uid)
            }
        })
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun openChannelSettings() {
        activity.startActivity(
            Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                .putExtra(
                    Settings.EXTRA_CHANNEL_ID,
                    "news_push"
                )
        )
    }

    private inner class PermissionObserver : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            job?.cancel()
        }

        /**
         * Returning to the owner stops the poll without restarting the activity, since the user
         * has already come back by themselves.
         */
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            job?.cancel()
        }
    }

    init {
        observer = PermissionObserver()
        lifecycleOwner.lifecycle.addObserver(observer)
    }
}
