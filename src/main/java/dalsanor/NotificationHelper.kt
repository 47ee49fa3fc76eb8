package dalsanor

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Whether news notifications can be shown: app notifications on and the news_push_max channel
 * not blocked. (DalsaNorHelper.canShowNotifications makes the same check; once DalsaNorHelper is
 * in the build, callers can point there.)
 */
object NotificationHelper {
    fun canShowNotifications(context: Context): Boolean {
        val manager = NotificationManagerCompat.from(context)
        val channel = manager.getNotificationChannel("news_push_max")
        val channelEnabled = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel != null && channel.importance != NotificationManager.IMPORTANCE_NONE
        } else {
            true
        }
        return manager.areNotificationsEnabled() && channelEnabled
    }
}
