/*
 * Summarises whether news pushes can reach the user. The system side (app notifications, plus the
 * news_push_max channel from API 26) and the in-app switch from PushPrefs are joined into a key
 * such as "on_off", which reportSysAppStatus sends to PushManager as a user property.
 */
package app.log2

import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.ixvoro.local.news.push.PushManager

object NotificationStatus {

    fun getStatusKey(context: Context): String {
        val newsChannelEnabled = areNewsChannelEnabled(context.applicationContext)
        val pushSwitch = isPushSwitchOn()
        return (if (newsChannelEnabled) "on" else "off") + "_" + (if (pushSwitch) "on" else "off")
    }

    fun isPushSwitchOn(): Boolean = PushPrefs.isEnabledByDefault() && PushPrefs.isDalsaNorOpen()

    fun areNewsChannelEnabled(context: Context): Boolean {
        val notificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled()
        var channelEnabled: Boolean

        if (Build.VERSION.SDK_INT >= 26) {
            val newsChannel = NotificationManagerCompat.from(context).getNotificationChannel("news_push_max")
            // A missing channel or a channel with importance 0 counts as off; below API 26 only
            // the app-level flag decides.
            channelEnabled = newsChannel != null && newsChannel.importance != 0
        } else {
            channelEnabled = true
        }
        return notificationEnabled && channelEnabled
    }

    fun reportSysAppStatus(context: Context) {
        PushManager.setUserProperty("push_switch_sys_app", getStatusKey(context))
    }
}
