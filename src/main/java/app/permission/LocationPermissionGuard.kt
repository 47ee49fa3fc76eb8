/*
 * Sends the user to this app's system details page to grant coarse location, then polls every 500
 * ms on IO until the permission is granted. On success it logs a "regps_loc_confirm" event and
 * starts the activity's own class again. The poll runs in the process-wide ProcessInitializer
 * scope. The lifecycle observer cancels it whenever the owner resumes or is destroyed, so polling
 * lasts only while the activity is not in the resumed state.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.boot.ProcessInitializer
import kotlinx.coroutines.Dispatchers as DispatcherProvider
import app.tracking.AnalyticsManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationPermissionGuard(
    private val activity: Activity,
    lifecycleOwner: LifecycleOwner
) {

    private var pendingJob: Job? = null

    private val lifecycleObserver = LocationLifecycleObserver()

    init {
        lifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    fun requestLocationPermission(from:String) {
        // Cancels any earlier watcher so that at most one poll is active.
        pendingJob?.cancel()
        if (ContextCompat.checkSelfPermission(
                activity, Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED) {
            // If the permission is already granted, no settings page opens and no event is sent.
            return
        }
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = "package:${activity.packageName}".toUri()
        }
        activity.startActivity(intent)
        // This scope is not tied to the activity. Only pendingJob cancellation stops the loop.
        pendingJob = ProcessInitializer.coroutineScope.launch(DispatcherProvider.IO) {
            // The loop has no timeout and checks once per 500 ms until the permission is granted
            // or the job is cancelled.
            while (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                delay(500)
            }
            AnalyticsManager.sendEvent2("regps_loc_confirm", mapOf("from" to from))
            // startActivity is run on Main. It relaunches the same activity class with a plain
            // intent.
            withContext(DispatcherProvider.Main){
                activity.startActivity(Intent(activity, activity.javaClass))
            }

        }
    }

    inner class LocationLifecycleObserver : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            super.onResume(owner)
            // Returning to the activity ends the poll, including when the user comes back from
            // settings.
            pendingJob?.cancel()
        }

        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            pendingJob?.cancel()
        }
    }

}
