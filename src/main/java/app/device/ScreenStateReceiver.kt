/*
 * Turns system broadcasts into analytics events and push triggers. Power connect and disconnect
 * log a charge event and notify ImpressionCounter. Unlock logs an event and shows a push unless
 * ImpressionCounter says to skip or one was shown recently. Home or recents presses, when
 * throttled to one per second and with no counted activity, log an event and run a delayed check
 * on a coroutine. Any exception is printed and never leaves onReceive.
 */
package app.device

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import app.log2.AppLogger
import app.log2.LifecycleUtil
import app.tracking.AnalyticsManager
import com.ixvoro.local.news.push.ImpressionCounter
import com.ixvoro.local.news.push.PushManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ScreenStateReceiver : BroadcastReceiver() {

    val TAG = "SceneReceiver"

    companion object {
        /**
         * Shared by every receiver instance, in elapsedRealtime milliseconds, and exposed to Java
         * as a static field.
         */
        @JvmField
        var lastHomeKeyTime = 0L
    }

    override fun onReceive(context: Context, paramIntent: Intent) {
        try {
            AppLogger.instance.forTag(TAG).debug("receive ${paramIntent.action}")
            when (paramIntent.action) {
                Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED -> {

                    AnalyticsManager.sendEvent2(
                        "device_charge",
                        mapOf("type" to if (paramIntent.action == Intent.ACTION_POWER_CONNECTED) "begin" else "end")
                    )

                    ImpressionCounter.onChargeChanged()
                }

                Intent.ACTION_USER_PRESENT -> {
                    AnalyticsManager.logEvent("device_unlock")
                    // Both checks must pass, in this order, before showPush runs. Either one
                    // returning ends onReceive early.
                    if (ImpressionCounter.shouldSkip(context)) {
                        return
                    }
                    if (ImpressionCounter.isRecentlyShown(context)) {
                        return
                    }
                    ImpressionCounter.showPush()
                }


                Intent.ACTION_CLOSE_SYSTEM_DIALOGS -> {
                    val reason = paramIntent.getStringExtra("reason")
                    val now = SystemClock.elapsedRealtime()
                    val activityCount = LifecycleUtil.activityCount
                    // Home 键冷却间隔
                    if (reason == "homekey" || reason == "recentapps") {
                        // With the last press at 5000 ms, a press at 5800 fails because 6000 <
                        // 5800 is false, while one at 6500 passes and becomes the new time. This
                        // holds only while the activity count is below one.
                        if (lastHomeKeyTime + 1000 < now && activityCount < 1) {
                            lastHomeKeyTime = now
                            AnalyticsManager.logEvent("home_key_click")
                            // Runs in PushManager.scope rather than inside onReceive, waiting 1000
                            // ms before the check without blocking the broadcast thread.
                            PushManager.scope.launch {
                                delay(1000L)
                                ImpressionCounter.onDelayedCheck()
                            }
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
