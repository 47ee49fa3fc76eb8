/*
 * Opens this app's system details page when coarse location is not granted, then polls the
 * permission every 500 ms in the shared AppScope scope. After the grant it logs an analytics event
 * tagged with the caller and restarts the activity on the main thread. The job is cancelled on
 * each new request. Through a lifecycle observer added in init, it is also cancelled when the
 * owner resumes or is destroyed.
 */
package com.ixvoro.local.news.permission

import analytics.Analytics
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import coroutine.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LocationPermissionHelper(private val activity: Activity, lifecycleOwner: LifecycleOwner) {
    private val observer: PermissionObserver
    private var job: Job? = null

    fun requestLocationPermission(from: String) {
        // Cancelling before the permission check means a call made after the grant still stops any
        // earlier loop.
        job?.cancel()

        if (ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) return

        // The "package:" URI selects this app's details page, where the user can grant location
        // access.
        activity.startActivity(Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .apply { data = Uri.parse("package:${activity.packageName}") })

        // Poll until the user grants the permission in system settings, then bring the activity back.
        job = AppScope.scope.launch(Dispatchers.IO) {
            while (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                delay(500)
            }

            Analytics.logEvent(
                "regps_loc_confirm",
                mapOf("from" to from)
            )
            withContext(Dispatchers.Main) {
                activity.startActivity(Intent(activity, activity::class.java))
            }
        }
    }

    private inner class PermissionObserver : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) {
            super.onDestroy(owner)
            job?.cancel()
        }

        /**
         * Since resume cancels polling, the restart happens only if the grant is seen while the
         * owner is not resumed.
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
