package app.tracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import androidx.core.content.ContextCompat
import app.boot.ProcessInitializer
import app.log2.AppLogger
import com.renrafen.lib.applive.util.ServiceRunning
import com.ixvoro.local.news.service.NotificationJobService
import com.ixvoro.local.news.service.NotificationService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Starts NotificationJobService on screen-on and every five minutes, unless NotificationService is
 * already running.
 */
object PeriodicNetworkWork {

    private var receiverRegistered = false

    /**
     * Starting at minus one period lets the first check after the first delay pass. For example,
     * at 400000 ms elapsed, 400000 - (-300000) = 700000, which is more than 300000.
     */
    private var lastPeriodicRun = -300000L
    private val periodMillis = 300000L

    fun registerScreenReceiver() {
        // Later calls return here without registering another receiver or launching another loop.
        if (receiverRegistered) return
        receiverRegistered = true

        ContextCompat.registerReceiver(
            ProcessInitializer.context,
            ScreenOnReceiver(),
            IntentFilter().apply {
                addAction(Intent.ACTION_SCREEN_ON)
            },
            ContextCompat.RECEIVER_EXPORTED
        )

        startPeriodicLoop()
    }

    private fun startPeriodicLoop() {
        // The loop only ends when ProcessInitializer.coroutineScope is cancelled.
        ProcessInitializer.coroutineScope.launch(Dispatchers.IO) {
            while (true) {
                delay(periodMillis)
                if (SystemClock.elapsedRealtime() - lastPeriodicRun > periodMillis) {
                    lastPeriodicRun = SystemClock.elapsedRealtime()

                    if (!ServiceRunning.isServiceRunning(
                            ProcessInitializer.context,
                            NotificationService::class.java
                        )
                    ) {
                        NotificationJobService.start(ProcessInitializer.context, "period_work")
                    } else {
                        AppLogger.log("period_work, but ResidentService is running, do nothing")
                    }
                }

            }
        }
    }

    /**
     * Registered at runtime with the process context, so it only receives screen-on while this
     * process is alive.
     */
    class ScreenOnReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> {
                    if (!ServiceRunning.isServiceRunning(
                            ProcessInitializer.context,
                            NotificationService::class.java
                        )
                    ) {
                        NotificationJobService.start(ProcessInitializer.context, "screen_on")
                    } else {
                        AppLogger.log("receive screen_on, but ResidentService is running, do nothing")
                    }
                }
            }
        }
    }


}
