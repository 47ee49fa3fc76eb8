package screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import com.ixvoro.local.news.push.PushPlugin

/** Tells the push plugin (and so Dart) each time the screen turns on. */
class ScreenMonitor(private val plugin: PushPlugin) {

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == Intent.ACTION_SCREEN_ON) {
                plugin.notifyScreenOn()
            }
        }
    }

    fun register(context: Context) {
        ContextCompat.registerReceiver(context, receiver, IntentFilter(Intent.ACTION_SCREEN_ON), ContextCompat.RECEIVER_EXPORTED)
    }

    fun unregister(context: Context) {
        context.unregisterReceiver(receiver)
    }
}
