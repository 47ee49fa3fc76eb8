package com.ixvoro.local.news

import androidx.work.Configuration
import app.boot.AppStartup
import app.boot.ProcessInitializer
import app.log2.LifecycleUtil
import app.log2.NotificationStatus
import app.tracking.AnalyticsManager
import com.renrafen.lib.applive.util.ProcessUtil
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.statistical.StatisticalManager
import io.flutter.app.FlutterApplication

class App : FlutterApplication(), Configuration.Provider {

    /**
     * WorkManager is limited to JobScheduler job ids 0 to 2000 so its ids do not collide with ids
     * used elsewhere in the app.
     */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder()
            .setJobSchedulerJobIdRange(0, 2000)
            .build()

    override fun onCreate() {
        super.onCreate()
        val isMainProcess = ProcessUtil.isMainProcess(this)
        // Registered before ProcessInitializer's LocalNewsLifecycleCallbacks, so its exit push sees
        // the app in the background once the last activity stops.
        LifecycleUtil.registerCallbacks(this)
        ProcessInitializer.initialize(this, isMainProcess)
        // Consent-gated startup, Global's push setup and the launch event run only in the main
        // process; other processes initialise only the global config.
        if (isMainProcess) {
            Global.init(this)
            AppStartup().initIfAgreed(this)
            AnalyticsManager.sendEvent(
                "application_onCreate",
                mapOf("push_switch_sys_app" to NotificationStatus.getStatusKey(this))
            )
        } else {
            GlobalConfig.getInstance().init(this)
        }
        // Adjust is enabled in every process, after the branch above.
        StatisticalManager.getInstance().enableAdjust(true)
    }
}
