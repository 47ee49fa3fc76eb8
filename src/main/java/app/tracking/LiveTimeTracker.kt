/*
 * Measures how long the process stays alive by ticking every 10 seconds in a background coroutine
 * and keeping running totals in the live_time_sp SharedPreferences file. When ticks arrive more
 * than 20 seconds apart, the excess over 10 seconds counts as sleep time. On the next start,
 * totals left by the previous run are reported once as a foreground_service_live event and then
 * reset. startLiveTracking starts the loop only once per process.
 */
package app.tracking

import android.Manifest
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.renrafen.lib.config.GlobalConfig
import app.log2.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object LiveTimeTracker {
    private var initialized = false

    fun startLiveTracking() {
        if (initialized) {
            return
        }
        initialized = true

        // Stored values are read before being reset, so the report describes the previous run; for
        // example, live_whole_time 600000 and live_sleep_time 120000 give live_real_time 480
        // seconds.
        scope.launch(Dispatchers.Default) {
            var intervalStart = System.currentTimeMillis()
            val wholeTimeOld = readLong("live_whole_time")

            // A zero total means no previous run recorded a valid tick, so nothing is reported.
            if (wholeTimeOld > 0) {
                // Milliseconds between the previous run's last counted tick and this start.
                val liveTimeInterval = intervalStart - readLong("live_time_interval")
                val liveWholeTime = readLong("live_whole_time")
                val liveSleepTime = readLong("live_sleep_time")
                AnalyticsManager.sendEvent2(
                    "foreground_service_live",
                    mapOf(
                        "live_real_time" to ((liveWholeTime - liveSleepTime) / 1000).toString(),
                        "live_time_interval" to (liveTimeInterval / 1000).toString(),
                        "live_sleep_time" to (liveSleepTime / 1000).toString(),
                        "live_whole_time" to (liveWholeTime / 1000).toString(),
                        "has_noti_permission" to hasNotificationPermission().toString()
                    )
                )
            }

            writeLong("live_sleep_time", 0)
            writeLong("live_whole_time", 0)
            // live_time_interval holds the time of the last counted tick, and the next start
            // measures its gap from that value.
            writeLong("live_time_interval", intervalStart)

            // The loop has no exit condition; it keeps ticking for as long as the scope runs.
            while (true) {
                delay(10 * 1000)
                val now = System.currentTimeMillis()
                val elapsed = now - intervalStart
                intervalStart = now

                // Negative gaps and gaps over one hour are not counted, but intervalStart has
                // already moved to now, so the next tick is measured from here.
                if (elapsed !in 0..3600000) {
                    // Invalid interval discarded
                } else {
                    // A tick is expected every 10 seconds, so a gap above 20 seconds counts the
                    // part beyond 10 as sleep: an elapsed value of 25000 adds 15000 to
                    // live_sleep_time.
                    if (elapsed > 20 * 1000) {
                        val sleepTime = readLong("live_sleep_time") + elapsed - 10 * 1000
                        "sleepTime = $elapsed".also { AppLogger.tag("LiveTimeUtil").log(it) }
                        writeLong("live_sleep_time", sleepTime)
                    }
                    writeLong("live_whole_time", readLong("live_whole_time") + elapsed)
                    writeLong("live_time_interval", intervalStart)
                }
                "periodTime = $elapsed".also { AppLogger.tag("LiveTimeUtil").log(it) }
            }
        }
    }

    /**
     * Missing keys read as 0, which the first run and the wholeTimeOld check rely on.
     */
    private fun readLong(key: String): Long {
        return getPrefs().getLong(key, 0)
    }

    /**
     * apply updates the in-memory value at once and writes to disk later, so the read-modify-write
     * steps in the loop see each new value.
     */
    private fun writeLong(key: String, value: Long) {
        getPrefs().edit().putLong(key, value).apply()
    }

    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * The JvmName keeps this property's getter from clashing with the explicit getPrefs function
     * on the JVM.
     */
    @get:JvmName("prefsLazy")
    private val prefs by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { providePrefs() }

    /**
     * Below Android 13 there is no runtime notification permission, so only the app-level enabled
     * setting decides; on 13 and later, both checks must pass.
     */
    fun hasNotificationPermission(): Boolean {
        val hasSelf = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ContextCompat.checkSelfPermission(
                GlobalConfig.getInstance().globalContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) == PackageManager.PERMISSION_GRANTED
        } else {
            true
        }
        val areEnabled = NotificationManagerCompat
            .from(GlobalConfig.getInstance().globalContext)
            .areNotificationsEnabled()
        return hasSelf && areEnabled
    }

    private fun providePrefs() = GlobalConfig.getInstance()
        .globalContext
        .getSharedPreferences("live_time_sp", Context.MODE_PRIVATE)

    fun getPrefs(): SharedPreferences = prefs
}
