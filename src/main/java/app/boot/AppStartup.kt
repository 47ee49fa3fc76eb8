/*
 * Brings up the app's SDKs and background work once the user has agreed to data collection.
 * initIfAgreed is the entry point. It configures privacy and returns false without agreement;
 * otherwise it sets up config, analytics, push tasks, deep link and referrer reporting, update
 * polling, topic subscriptions, a live service started 5 s later and two coroutine collectors for
 * interstitial events. The collectors keep per-type click and show counters in AppPrefs. Each show
 * passes the combined total to reportAdLtvShow, which sends milestone events based on hours since
 * install.
 */
package app.boot

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.renrafen.lib.applive.AppLiveManager
import com.renrafen.lib.applive.util.ProcessUtil
import com.renrafen.lib.appusage.AppUseInfo
import com.renrafen.lib.config.GlobalConfig
import com.renrafen.lib.config.domain.EaseDomainConfig
import com.renrafen.lib.security.NET
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.facebook.FacebookEvent
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.renrafen.lib.update.AppUpdateRecoverManager
import com.renrafen.lib.update.impl.channel.inapp.InAppChannel
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.ResidentRefreshTask
import com.ixvoro.local.news.push.isDebugMode
import com.ixvoro.local.news.service.NotificationJobService
import com.ixvoro.local.news.service.NotificationService
import com.ixvoro.top.amberadflutter.InterstitialClickEvent
import com.ixvoro.top.amberadflutter.InterstitialShowEvent
import dev.fluttercommunity.plus.androidalarmmanager.AlarmService
import app.log2.AbTestAssigner
import app.log2.AppLogger
import app.log2.JsonUtil
import app.log2.NotificationStatus
import app.log2.PushStateStore
import app.log2.RemoteConfigReader
import app.log2.TaskScheduler
import app.tracking.AnalyticsManager
import app.tracking.AppInventory
import app.tracking.LiveTimeTracker
import app.tracking.PendingEventQueue
import app.tracking.PeriodicNetworkWork
import app.tracking.TopicSubscriptionManager
import ad.flutter.view.InterstitialEventHub
import com.ixvoro.local.news.push.DalsaNorTask
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import java.time.Duration
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.thread

class AppStartup {
    companion object {
        /**
         * Set on the first agreed call to initIfAgreed and never reset, so later agreed calls
         * return true without repeating the setup.
         */
        private val initialized = AtomicBoolean(false)
        private fun startAppLive(application: Application) {
            // Read once here; the result decides whether account sync is enabled for the live
            // service.
            val isFsiGroupBOrD = RemoteConfigReader.isFsiGroupBOrD()
            AppLiveManager.getInstance()
                .setContactInfo(
                    application.getString(R.string.custom_email),
                    "support@mail.example"
                )
            // When AppLiveManager launches its service, the launcher delegates to
            // HandleAppLiveWorkController, which returns true on every path.
            AppLiveManager.getInstance()
                .addService(NotificationService::class.java)
                .setServiceLauncher { intent ->
                    HandleAppLiveWorkController(application, intent)
                }
            // startLiveService(0L) comes last, after contact info, service, launcher and flags are
            // all set on the same singleton.
            AppLiveManager.getInstance()
                .enableDoubleProcessAppLive(true)
                .setEventEnable(true)
                .setLogEnable(isDebugMode)
                .enableAccountSync(isFsiGroupBOrD)
                .startLiveService(0L)
        }

        /**
         * In debug builds a stored switch can skip starting anything. Otherwise the isFgsGroupB
         * remote config group picks the job service over the resident notification service, and
         * both are started with the source app_live.
         */
        private fun HandleAppLiveWorkController(application: Application, intent: Intent): Boolean {
            if (isDebugMode && !PushStateStore.isHandleAppLiveWork()) {
                AppLogger.withTag("TestActivity").print("not handle app live work")
                return true
            }
            if (RemoteConfigReader.isFgsGroupB()) {
                NotificationJobService.start(application, "app_live")
            } else {
                NotificationService.startResident(application, "app_live")
            }
            return true
        }

        /**
         * Called on a worker thread from initPushIfMainProcess. The stored flag is cleared only if
         * AlarmService.j returns without throwing, so a failed attempt runs again on the next
         * start. Exceptions are printed and swallowed.
         */
        private fun restartAlarmService(application: Application) {
            try {
                AlarmService.j(application)
                AppPrefs.disableAlarmService()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The event carries at most the first 95 characters of the URI string. A non-empty link is
         * then forwarded with deeplink_type appended after an ampersand, e.g. a URI ending in
         * ?id=7 becomes one ending in ?id=7&deeplink_type=ads_fb_deferred_deep_link.
         */
        private fun handleDeepLink(uri: Uri) {
            val value = "$uri"
            AnalyticsManager.sendEvent2(
                "get_deep_link",
                mapOf("uri" to value.take(95))
            )
            if (value.isEmpty()) {
                return
            }
            PendingEventQueue.dispatchOrQueue(
                "ads_fb_deep_link",
                "$uri&deeplink_type=ads_fb_deferred_deep_link"
            )
        }

        /**
         * Only the exact day counts 30 and 60 produce an event; every other value is ignored.
         */
        private fun reportAliveDays(aliveDays: Long) {
            if (aliveDays == 30L) {
                AnalyticsManager.sendEvent2("universal_alive_30d")
            } else if (aliveDays == 60L) {
                AnalyticsManager.sendEvent2("universal_alive_60d")
            }
        }

        /**
         * Forwards from the companion to the instance's private reportAdLtvShow.
         */
        private fun reportAdShowCount(startup: AppStartup, showCount: Int) {
            startup.reportAdLtvShow(showCount)
        }
    }

    /**
     * Privacy setup runs on every call, before the consent check, so the privacy manager is
     * configured even when this returns false.
     */
    fun initIfAgreed(application: Application): Boolean {
        setupPrivacy(application)
        if (!PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(application)) {
            return false
        }
        if (initialized.get()) {
            return true
        }
        initialized.set(true)
        GlobalConfig.getInstance().init(application)
        GlobalConfig.getInstance().setDomainConfig(EaseDomainConfig())
        NET.setDefaultId(5)
        AnalyticsManager.init2(application)
        initPushIfMainProcess(application)
        FacebookEvent.getInstance()
            .sendAnalysisByDeepLink { uri ->
                handleDeepLink(uri)
            }
        FacebookEvent.getInstance().sendFacebookReferrer()
        AppUseInfo.getInstance().sendReferrer()
        // Alive-day changes go to reportAliveDays, which acts only on 30 and 60.
        AppUseInfo.getInstance().registerAliveDayChange { aliveDays ->
            reportAliveDays(aliveDays)
        }
        AppUseInfo.getInstance().startWork(
            "daily_active",
            "daily_report"
        )

        AppInventory.reportAppProducts()
        startUpdateChecks(application)
        TopicSubscriptionManager.start()
        // The live service starts 5000 ms later on the main thread; the rest of the setup
        // continues without waiting for it.
        Handler(Looper.getMainLooper()).postDelayed({
            startAppLive(application)
        }, 5000L)

        StatisticalManager.getInstance().initAppsFlyer(application, "", false)
        LiveTimeTracker.startLiveTracking()
        PeriodicNetworkWork.registerScreenReceiver()
        startCollectors()

        return true
    }

    /**
     * Startup tags, scheduled tasks and the alarm-service restart run only in the main process;
     * other processes return at once.
     */
    private fun initPushIfMainProcess(application: Application) {
        if (!ProcessUtil.isMainProcess(application)) {
            return
        }
        sendStartupTags(application)
        // DalsaNorTask and ResidentRefreshTask are registered in that order and started together
        // by one scheduler.
        TaskScheduler.Builder()
            .addTask(DalsaNorTask())
            .addTask(ResidentRefreshTask())
            .build()
            .start()

        // The restart runs on a new thread so it does not block startup. After one success the
        // stored flag stays false, and this branch is skipped on later launches.
        if (AppPrefs.isAlarmServiceEnabled()) {
            thread {
                restartAlarmService(application)
            }
        }
    }

    private fun setupPrivacy(application: Application) {
        val privacyManager = PrivacyManager.getInstance()
        privacyManager.setPrivacyLevel(application, 2)
        privacyManager.setIconRes(R.mipmap.ic_launcher)
        privacyManager.setNameRes(R.string.app_name)
        // The setting privacy.url points the privacy site elsewhere (the stand-in on this machine).
        val privacySite = System.getProperty("privacy.url", "https://privacy.example")
        privacyManager.setPrivacyUrl("$privacySite/policy/")
        privacyManager.setTermsOfUse("$privacySite/terms/")
        // The PrivacyPreferences sync runs after the level, icon, name and URLs are set and before
        // init, so init sees the final configuration.
        val privacyConfigurator = PrivacyPreferences(application)
        privacyConfigurator.syncWithPrivacyManager(privacyManager)
        privacyManager.init(application)
    }

    private fun startUpdateChecks(application: Application) {
        val manager = AppUpdateRecoverManager.getInstance()
        manager.addUpdateChannel(InAppChannel())
        manager.addProcessCallback(UpdateCallbackLogger())
        manager.startWork()
        // Captured by the timer task and changed only inside its run method.
        var tries = 0
        // Polls every 2s for an update message and stops after a few empty polls
        Timer().schedule(object : TimerTask() {
            override fun run() {
                val msg = AppUpdateRecoverManager.getInstance().getUpdateMessage(application)
                // tries counts polls and is capped at 5. With no message, the polls at 2 s and 4 s
                // simply return, and the one at 6 s reaches tries 3 and cancels. A message found
                // on an earlier poll cancels the task and is dispatched as JSON under update.
                if (tries < 5) {
                    tries += 1
                }
                if (msg == null) {
                    if (tries >= 3) {
                        cancel()
                    }
                    return
                }
                cancel()
                PendingEventQueue.dispatchOrQueue("update", JsonUtil.toJson2(msg))
            }
        }, 2000L, 2000L)
    }

    /**
     * The first three assignments are each reported as a user property; the result of the last
     * assignment is not reported here.
     */
    private fun sendStartupTags(application: Application) {

        AnalyticsManager.updateUserProperty2(
            "news_push_recommend",
            AbTestAssigner.assignGroupBy4000("flutter.test13_user_type")
        )

        AnalyticsManager.updateUserProperty2(
            "test15_user_type",
            AbTestAssigner.assignRandomGroup("flutter.test15_user_type")
        )

        AnalyticsManager.updateUserProperty2(
            "news_push_breaking",
            AbTestAssigner.assignDalsaNorGroup("flutter.news_push_breaking")
        )
        NotificationStatus.reportSysAppStatus(application)
        AbTestAssigner.assignGroupBy3000("flutter.news_start_test")
    }

    private fun startCollectors() {
        ProcessInitializer.coroutineScope.launch {
            InterstitialEventHub.clickEvents.collect(object : FlowCollector<InterstitialClickEvent> {
                override suspend fun emit(value: InterstitialClickEvent) {
                    // Open-ad and interstitial clicks are counted separately, e.g. a third open-ad
                    // click stores 3 under prefs_inter_click_count_open.
                    val type = if (value.useOpenAd) "_open" else "_inter"
                    val count = AppPrefs.getInterClickCount(type) + 1
                    AppPrefs.setInterClickCount(type, count)
                    AppLogger.withTag("tomwu")
                        .log("inter click , open Ad is ${value.useOpenAd}, count is $count")
                    // When remote config enables it, a click also finishes the ad activities.
                    if (RemoteConfigReader.isCloseAdOnClick()) {
                        LocalNewsLifecycleCallbacks.finishAdActivities()
                    }
                }
            })
        }
        ProcessInitializer.coroutineScope.launch {
            InterstitialEventHub.showEvents.collect(object : FlowCollector<InterstitialShowEvent> {
                override suspend fun emit(value: InterstitialShowEvent) {
                    // Only the current type's counter is incremented; the other is read so the
                    // total covers both kinds. For example, with 2 open shows stored, a new
                    // interstitial show that raises that counter to 3 gives a total of 5.
                    val currentType = if (value.useOpenAd) "_open" else "_inter"
                    val otherType = if (value.useOpenAd) "_inter" else "_open"
                    val currentCount = AppPrefs.getInterShowCount(currentType) + 1
                    val otherCount = AppPrefs.getInterShowCount(otherType)
                    AppPrefs.setInterShowCount(currentType, currentCount)
                    // The first show time is written only while it is still 0 and is never
                    // overwritten here.
                    if (AppPrefs.getInterFirstShowTime() == 0L) {
                        AppPrefs.setInterFirstShowTime(System.currentTimeMillis())
                    }
                    val totalCount = currentCount + otherCount
                    AppLogger.withTag("tomwu")
                        .log("inter show , open Ad is ${value.useOpenAd}, count is $currentCount , totalCount $totalCount")
                    // The combined total, not the per-type count, drives the milestone events.
                    reportAdShowCount(this@AppStartup, totalCount)
                }
            })
        }
    }

    /**
     * Returns at once when ProcessInitializer.shouldReportEvent rejects the ad_ltv_show_7 key.
     */
    private fun reportAdLtvShow(showCount: Int) {
        if (!ProcessInitializer.shouldReportEvent("ad_ltv_show_7")) {
            return
        }
        val installTime = AppUseInfo.getInstance().installTime
        // Whole hours since install, truncated, so 47 h 59 min counts as 47.
        val duration = Duration.ofMillis(System.currentTimeMillis() - installTime).toHours()
        // Within the first 48 hours, the exact totals 3, 4 and 7 each send their own event, while
        // 5 and 6 send none.
        if (duration < 48) {
            if (showCount == 7) {
                AnalyticsManager.sendEvent2("adrise_adimp_96s_inpv_70_1")
            }
            if (showCount == 4) {
                AnalyticsManager.sendEvent2("adrise_adimp_96s_inpv_40_1")
            }
            if (showCount == 3) {
                AnalyticsManager.sendEvent2("adrise_adimp_96s_inpv_30_1")
            }
        }
        // Within 168 hours every even total from 2 upward sends the _r event, so a total of 4
        // inside 48 hours sends two events. From 168 hours on, the ad_ltv_show_7 flag is stored
        // instead.
        if (duration < 168) {
            AppLogger.withTag("tomwu")
                .log("install Time is $installTime , toNow $duration hour")
            if (showCount >= 2) {
                if (showCount % 2 == 0) {
                    AnalyticsManager.sendEvent2("adrise_adimp_96s_inpv_20_r")
                }
            }
        } else {
            AppPrefs.setEventFlag("ad_ltv_show_7")
        }
    }
}
