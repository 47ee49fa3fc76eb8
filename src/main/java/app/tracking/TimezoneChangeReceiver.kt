package app.tracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/** On a time zone change, the FCM topics (time zone topic included) are checked again. */
class TimezoneChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Intent.ACTION_TIMEZONE_CHANGED) {
            TopicSubscriptionManager.checkSubscription()
        }
    }
}
