/*
 * Hosts the Flutter UI and links it to native push, permission, privacy and analytics code through
 * one method channel and one event channel. Each launch or new intent first cancels its
 * full-screen notification, then reports its referrer. After that, it either sends a news payload
 * to Dart as "open_page" or routes a deep link. A deep link goes out on the event sink, or waits
 * in pendingDeeplink until Dart starts listening. The sink lives in sinkLiveData, so a sink that
 * arrives late flushes the waiting link. onCreate must register both channels before any intent
 * handling that uses methodChannel.
 */
package com.ixvoro.local.news

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.MutableLiveData
import app.boot.AppStartup
import app.boot.ProcessInitializer
import com.renrafen.lib.applive.AppLiveManager
import com.renrafen.lib.statistical.privacy.PrivacyManager
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.ensureUserAgent
import com.ixvoro.local.news.push.getStringExtraOr
import com.ixvoro.local.news.push.log.LogEntity
import com.ixvoro.local.news.push.log.LogType
import com.ixvoro.local.news.push.news.AnalyticsParams
import com.ixvoro.local.news.push.news.PushReporter
import com.ixvoro.local.news.push.weather.WeatherBriefActivity
import com.ixvoro.local.news.push.work.MoveUpWorker
import com.ixvoro.local.news.service.NotificationService
import com.ixvoro.local.news.util.OpenPageParams
import app.log2.AppLogger
import app.log2.FullScreenPushManager
import app.log2.JsonUtil
import app.log2.LifecycleUtil
import app.log2.NotificationStatus
import app.log2.PushPrefs
import app.log2.ScreenUtil
import util.bridge.sendEvent
import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.permission.LocationPermissionGuard as LocationPermissionHelper
import app.permission.NotificationPermissionHelper as PushPermissionManager
import app.tracking.AnalyticsManager
import app.tracking.PendingEventQueue
import app.tracking.TopicSubscriptionManager
import java.net.NetworkInterface
import java.util.Enumeration

class MainActivity : FlutterActivity() {

    /**
     * Deep link held when an ACTION_VIEW intent arrives while no Flutter sink is attached;
     * flushPendingDeeplink sends it and clears it.
     */
    private var pendingDeeplink: Uri? = null
    /**
     * Set only by a full-screen notification click, so the next onStop logs one extra event;
     * onStop resets it so each click logs at most once.
     */
    private var newsClickPending: Boolean = false
    /**
     * Assigned in setupMethodChannel during onCreate; onNewIntent and the privacy-update dialog
     * callback use it, so they rely on onCreate having run first.
     */
    private lateinit var methodChannel: MethodChannel
    /**
     * Current Flutter event sink, or null while Dart is not listening. It is observed in
     * setupEventChannels, so a sink that appears later can flush a pending deep link.
     */
    private val sinkLiveData = MutableLiveData<EventChannel.EventSink?>()
    private val pushPermissionManager = PushPermissionManager(this, this)
    /**
     * Built on first use through getLocationPermissionHelper, unlike the push helper, which is
     * constructed together with the activity.
     */
    private val locationPermissionLazy = lazy { createLocationPermissionHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        preInit()
        setupEventChannels()
        setupMethodChannel()
        val intent = intent
        // Runs before the referrer is handled, so a full-screen notification is dismissed as soon
        // as its tap opens the activity.
        consumePushId(intent)
        handleReferrer(intent)
        scheduleScreenViewEvents()
        // 上报系统应用状态
        NotificationStatus.reportSysAppStatus(this)
        ensureUserAgent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        consumePushId(intent)
        // Branches are tried in order: news payload, then deep link, then splash. If
        // handleDeeplinkIntent returns true, it has already routed the link, and its empty branch
        // only stops the splash check.
        val newsData = intent.getNewsData()
        // open_page goes through the method channel, so it needs an engine. With news data but no
        // engine, control falls through to the deep link check.
        if (newsData != null && flutterEngine != null) {
            handleReferrer(intent)
            // The first OpenPageParams argument is true when the app is not in the foreground at
            // the time of the tap.
            methodChannel.invokeMethod(
                "open_page",
                OpenPageParams(!LifecycleUtil.isForeground, newsData).toJson()
            )
            refreshResidentIfNeeded(newsData)
        } else if (handleDeeplinkIntent(intent)) {
        } else if (
            LifecycleUtil.isBackground &&
            !isLaunchedFromHistory(intent) &&
            Intent.ACTION_MAIN == intent.action
        ) {
            // Only when the app is in the background and was relaunched by ACTION_MAIN, not from
            // recents, is Dart asked to show its splash page.
            methodChannel.invokeMethod(
                "open_splash_page",
                null
            )
        }
    }

    override fun onStop() {
        super.onStop()
        // Logs the event once for the click flagged in handleReferrer, then clears the flag so a
        // later stop without a new click logs nothing.
        if (newsClickPending) {
            newsClickPending = false
            AnalyticsManager.logEvent("main_activity_on_stop")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the attachActivity done in the event channel's onListen.
        PendingEventQueue.detachActivity()
    }
    private fun setupMethodChannel() {
        // Relies on FlutterActivity's super.onCreate having attached an engine; the !! throws if
        // it has not.
        val messenger: BinaryMessenger = flutterEngine!!.dartExecutor.binaryMessenger
        methodChannel = MethodChannel(messenger, "com.local.news.plus/push").apply {
            setMethodCallHandler { call, result ->
                handleMethodCall(call, result)
            }
        }
    }
    /**
     * Most branches reply at once. The dialog branches and the instance-id branch reply later from
     * callbacks, and method names not listed here get notImplemented.
     */
    private fun handleMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "getSysLocale" -> {
                val locales = resources.configuration.locales
                // Takes the primary locale and returns its language code, for example "en"; an
                // empty string is returned if the first entry is null.
                val locale = locales[0]
                val s = locale?.language ?: ""
                result.success(s)
            }
            "flutterLog" -> {
                val model = call.argument<String>("model") ?: "unknown"
                // A model that fails to parse is printed and logged, and the call still ends with
                // success(null), so Dart never sees an error for a bad log record.
                runCatching {
                    JsonUtil.fromJson2(model, LogEntity::class.java) as LogEntity?
                }.onFailure { throwable ->
                    throwable.printStackTrace()
                    PushManager.logThrowable(throwable)
                }.getOrNull()?.let { logEntity ->
                    val appLogger = AppLogger.forTag(logEntity.tag)
                    // Log types other than I, W, V and E fall back to debug level.
                    when (logEntity.type) {
                        LogType.I -> appLogger.info(logEntity.content)
                        LogType.W -> appLogger.warn(logEntity.content)
                        LogType.V -> appLogger.verbose(logEntity.content)
                        LogType.E -> appLogger.error(logEntity.content)
                        else -> appLogger.debug(logEntity.content)
                    }
                }
                result.success(null)
            }
            "hasDalsaNorPermission" -> {
                result.success(pushPermissionManager.canNotify())
            }
            "requestDalsaNorPermission" -> {
                val from = call.argument<String>("from") ?: "unknown"
                pushPermissionManager.requestNotificationPermission(from)
                result.success(null)
            }
            "openLocationPermissionSetting" -> {
                val from = call.argument<String>("from") ?: "unknown"
                getLocationPermissionHelper().requestLocationPermission(from)
                result.success(null)
            }
            "getDeeplink" -> {
                // Reads the activity's current intent, so Dart can pull a deep link that was
                // delivered at launch.
                val deeplink = buildDeeplink(intent)
                result.success(deeplink)
            }
            "getFirebaseInstanceId" -> {
                // The catch covers only exceptions thrown while starting the fetch; the id itself
                // is returned later from the callback.
                try {
                    PushManager.fetchAppInstanceId {
                        result.success(it)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result.error("1", e.message, null)
                }
            }
            "startNotificationService" -> {
                // The "from" tag defaults to "flutter". Topic subscriptions are checked and the
                // next MoveUpWorker run is scheduled with false after the resident service is
                // started.
                NotificationService.startResident(
                    context,
                    call.argument<String>("from") ?: "flutter"
                )
                TopicSubscriptionManager.checkSubscription()
                MoveUpWorker.scheduleNextRun(false)
                result.success(null)
            }
            "stopNotificationService" -> {
                NotificationService.stopResident(this)
                result.success(null)
            }
            "showTermsDialog" -> {
                // Replies true when the dialog is dismissed, whatever values the listener
                // receives.
                PrivacyManager.getInstance().showDescOfTermsDialog(
                    this@MainActivity,
                    object : PrivacyManager.IPrivacyDialogListener {
                        override fun onShow() {
                        }

                        override fun onDismissed(
                            p0: Int,
                            p1: Int
                        ) {
                            result.success(true)
                        }
                    }
                )
            }
            "showPrivacyDialog" -> {
                PrivacyManager.getInstance().showDescOfPrivacyDialog(
                    this@MainActivity,
                    object : PrivacyManager.IPrivacyDialogListener {
                        override fun onShow() {
                        }

                        override fun onDismissed(p0: Int, choice: Int) {
                            // Replies false when the second dismiss value equals 1, and true for
                            // any other value.
                            result.success(choice != 1)
                        }
                    }
                )
            }
            "showPrivacyUpdateDialogIfNeed" -> {
                AppLogger.debug("showPrivacyUpdateDialogIfNeed do")
                PrivacyManager.getInstance().showPrivacyUpdateDialogIfNeed(
                    this@MainActivity,
                    object : PrivacyManager.IPrivacyDialogListener {
                        override fun onShow() {
                        }

                        override fun onDismissed(choice: Int, p1: Int) {
                            // Dart is told through call_real_show_ad before the pending call is
                            // answered.
                            methodChannel.invokeMethod("call_real_show_ad", null)
                            result.success(true)
                        }
                    }
                )
            }
            "startShortTvActivity" -> {
                startActivity(Intent(this, ShortTvActivity::class.java))
                result.success(null)
            }
            "startGameDetail" -> {
                val gameUrl = call.argument<String>("url") ?: "unknown"
                val homeUrl = call.argument<String>("homeUrl") ?: "unknown"
                val intent = Intent(this, GameDetailActivity::class.java)
                intent.putExtra("url", gameUrl)
                intent.putExtra("homeUrl", homeUrl)
                startActivity(intent)
                result.success(null)
            }
            "moveTaskToBack" -> {
                moveTaskToBack(false)
                result.success(null)
            }
            "startDelayInitIfNeed" -> {
                // checkService runs only when initIfAgreed returns true; the call is answered
                // either way.
                if (AppStartup().initIfAgreed(application)) {
                    AppLiveManager.getInstance().checkService()
                }
                result.success(null)
            }
            "handleIntent" -> {
                // Looks at the current activity intent, not the call arguments, and answers with
                // the payload JSON or an error "1" with "no data".
                val newsData = intent.getNewsData()
                if (newsData != null) {
                    result.success(newsData.toJson())
                    refreshResidentIfNeeded(newsData)
                } else {
                    result.error("1", "no data", null)
                }
            }
            "restartApp" -> {
                // Cancels every notification and stops the resident service, then starts the
                // launch intent in a cleared new task and ends the process. If there is no launch
                // intent, the call gets no reply.
                val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
                if (intent != null) {
                    NotificationManagerCompat.from(this@MainActivity).cancelAll()
                    NotificationService.stopResident(context)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(intent)
                    // The process exits here, so this branch never answers the Result.
                    Runtime.getRuntime().exit(0)
                }
            }
            "trySendEvent" -> {
                val eventName = call.argument<String>("eventName") ?: "unknown"
                ProcessInitializer.sendEvent(eventName)
                result.success(null)
            }
            "isOpenVpn" -> result.success(isVpnActive())
            "setUserAgreeAuthorizeDataCollection" -> {
                val isAgree = call.argument<Boolean>("isAgree") ?: false
                PrivacyManager.getInstance()
                    .setUserAgreeAuthorizeDataCollection(applicationContext, isAgree)
                result.success(null)
            }
            "updateAppLanguage" -> {
                // Uses the same package-scoped broadcast action as refreshResidentIfNeeded, so the
                // resident service can reload its content.
                val intent = Intent("com.local.news.plus.resident_refresh")
                intent.setPackage(this@MainActivity.packageName)
                sendBroadcast(intent)
                result.success(true)
            }
            "isUserAgreeAuthorizeDataCollection" -> {
                result.success(PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(applicationContext))
            }
            "setPushSwitchSysAppUserProperty" -> {
                NotificationStatus.reportSysAppStatus(this@MainActivity)
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }

    private fun preInit() {
    }

    private fun scheduleScreenViewEvents() {
        // Each milestone is checked against its stored flag, so its event keeps being attempted
        // until the callback marks it sent. The 30-day and 60-day checks run independently.
        if (!PushPrefs.isScreenView30dSent()) {
            PushManager.runIfInstalledAboutOneMonthAgo("screen_view_30d") {
                PushPrefs.setScreenView30dSent(true)
            }
        }
        if (!PushPrefs.isScreenView60dSent()) {
            PushManager.runIfInstalledAboutTwoMonthsAgo("screen_view_60d") {
                PushPrefs.setScreenView60dSent(true)
            }
        }
    }

    /**
     * Walks every network interface and skips any that is down or has no address. It returns true
     * on the first one named tun0 or ppp0; for example, an up tun0 with one address gives true.
     * Any exception gives false.
     */
    private fun isVpnActive(): Boolean {
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces() ?: return false
            for (intf in interfaces.toList()) {
                if (!intf.isUp || intf.interfaceAddresses.size == 0) {
                    continue
                }
                if ("tun0" == intf.name || "ppp0" == intf.name) {
                    return true
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    private fun isLaunchedFromHistory(intent: Intent?): Boolean {
        // True only when the intent is non-null and has the launched-from-history bit set, meaning
        // it came from the recents screen rather than a fresh launch.
        return intent != null &&
            (intent.flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
    }

    private fun getLocationPermissionHelper() = locationPermissionLazy.value

    private fun createLocationPermissionHelper(): LocationPermissionHelper =
        LocationPermissionHelper(this, this)

    private fun setupEventChannels() {
        // A lifecycle-bound LiveData observer, so sink changes reach flushPendingDeeplink only
        // while the activity is at least started.
        sinkLiveData.observe(this) {
            flushPendingDeeplink(it)
        }
        EventChannel(flutterEngine?.dartExecutor, "com.local.news.plus/receive_bridge").setStreamHandler(
            object : EventChannel.StreamHandler {
                override fun onListen(p0: Any?, p1: EventChannel.EventSink?) {
                    // Setting the sink notifies the observer above, which sends any deep link that
                    // arrived before Dart listened.
                    sinkLiveData.value = p1
                    // Attach activity to pending queue
                    PendingEventQueue.attachActivity(this@MainActivity)
                }
                override fun onCancel(p0: Any?) {
                    // Sets the sink to null; the observer then runs with null, which drops any
                    // link still pending.
                    sinkLiveData.value = null
                }
            }
        )
    }

    /**
     * Does nothing without a pending link. With one, it sends the link on the given sink, then
     * clears it even when the sink is null, so the link is sent at most once.
     */
    private fun flushPendingDeeplink(it: EventChannel.EventSink?) {
        if (pendingDeeplink == null) {
            return
        }
        it?.let {
            it.sendEvent(
                "ads_fb_deep_link",
                "${pendingDeeplink}&deeplink_type=ads_fb_deep_link",
                !LifecycleUtil.isForeground
            )
        }
        pendingDeeplink = null
    }

    /**
     * Claims any ACTION_VIEW intent with data that is not from recents. It returns true whether
     * the link was sent now or parked, so onNewIntent stops there.
     */
    private fun handleDeeplinkIntent(intent: Intent): Boolean {
        val action = intent.action
        val data = intent.data ?: return false
        if (Intent.ACTION_VIEW == action && !isLaunchedFromHistory(intent)) {
            if (sinkLiveData.value == null) {
                pendingDeeplink = data
            } else {
                sendEventOnUiThread("ads_fb_deep_link", "${data}&deeplink_type=ads_fb_deep_link")
            }
            return true
        }
        return false
    }

    /**
     * Uses the same test and the same appended marker as handleDeeplinkIntent, but only returns
     * the string for Dart to pull, without sending or parking anything.
     */
    private fun buildDeeplink(intent: Intent): String? {
        val action = intent.action
        val data = intent.data ?: return null
        if (Intent.ACTION_VIEW == action && !isLaunchedFromHistory(intent)) {
            return "${data}&deeplink_type=ads_fb_deep_link"
        }
        return null
    }

    /**
     * Posts to the main thread because Flutter event sinks must be used there; the call does
     * nothing if no sink is attached when it runs.
     */
    fun sendEventOnUiThread(topic: String, message: String) {
        runOnUiThread {
            sendEvent(topic, message)
        }
    }

    /**
     * Runs on the process-wide scope with the IO dispatcher, so the removal can finish after the
     * activity is gone. The refresh broadcast is sent only when removeNews reports a nonzero row
     * count.
     */
    private fun refreshResidentIfNeeded(newsData: NewsData) {
        ProcessInitializer.coroutineScope.launch(Dispatchers.IO) {
            val rows = PushManager.repository.removeNews(
                3,
                newsData.id
            )
            if (rows != 0) {
                Intent("com.local.news.plus.resident_refresh").apply {
                    setPackage(this@MainActivity.packageName)
                    sendBroadcast(this)
                }
            }
        }
    }

    /**
     * Does nothing when Dart has no active listener.
     */
    private fun sendEvent(topic: String, message: String) {
        sinkLiveData.value?.let { sink ->
            sink.sendEvent(topic, message, !LifecycleUtil.isForeground)
        }
    }

    /**
     * Dispatches on the "referrer" extra. Missing or unlisted values log nothing.
     */
    private fun handleReferrer(intent: Intent) {
        intent.getStringExtra("referrer")?.let {
            when (it) {
                "notify_lock" -> {
                    AnalyticsManager.logEvent("sslock_noti_click")
                }

                "notify_ongoing" -> {
                    reportNewsClick(intent, "news_ongoing")
                    AnalyticsManager.logEvent("noti_ongoing_click")
                }

                "notify_sys" -> {
                    AnalyticsManager.logEvent("noti_sys_click")
                }

                "activity_push" -> {
                    AnalyticsManager.sendEvent2(
                        "activity_click",
                        mapOf(
                            "is_locked" to (!ScreenUtil.isScreenUnlocked(context)).toString(),
                            "push_from" to intent.getStringExtraOr("push_from", "")
                        )
                    )
                }

                "brief_push_news_notify" -> {
                    AnalyticsManager.sendEvent2(
                        "noti_wn_click",
                        mapOf(
                            "from" to "noti",
                        )
                    )
                    reportNewsClick(intent, "weather_brief_notify")
                    // Opens the weather brief screen only after the click has been reported.
                    WeatherBriefActivity.launch(this)
                }

                "notify_full_screen" -> {
                    val newsData = intent.getNewsData()
                    // The news id decides the "is_locked" value reported below.
                    var newsId: String? = newsData?.id
                    val ifMax = if (intent.getBooleanExtra("if_max", false)) "y" else "n"
                    val ifAi = intent.getStringExtraOr("if_ai", "n")
                    val ps = intent.getStringExtraOr("push_screen_status", "off")
                    val isCustomLayout = intent.getBooleanExtra("is_conv", false)
                    // is_conv true maps to "conversation"; otherwise the style reported is
                    // "custom".
                    val styleStr = if (isCustomLayout) "conversation" else "custom"
                    ProcessInitializer.sendEvent("noti_click")
                    AnalyticsManager.sendEvent2(
                        "noti_click",
                        mapOf(
                            "news_id" to (intent.getNewsData()?.id ?: ""),
                            "push_from" to intent.getStringExtraOr("push_from", "unknown"),
                            "is_locked" to ScreenUtil.getNewsState(newsId),
                            "click_status" to if (ScreenUtil.isScreenUnlocked(context)) "0" else "1",
                            "device_locked" to if (!ScreenUtil.isDeviceSecure2(context)) "0" else "1",
                            "if_max" to ifMax,
                            "if_ai" to ifAi,
                            "push_screen_status" to ps,
                            "style" to styleStr
                        )
                    )
                    // Makes the next onStop log main_activity_on_stop.
                    newsClickPending = true
                    reportNewsClick(intent, "news_push_notify")
                }

                "brief_push_news_activity" -> {
                    AnalyticsManager.sendEvent2(
                        "noti_wn_click",
                        mapOf(
                            "from" to "activity",
                        )
                    )
                }

                "brief_push_news_activity_fullscreen" -> {
                    AnalyticsManager.sendEvent2(
                        "noti_wn_click",
                        mapOf(
                            "from" to "activity_fullscreen",
                        )
                    )
                }

                "activity_full_screen" -> {
                    AnalyticsManager.sendEvent2(
                        "noti_activity_click",
                        mapOf(
                            "push_from" to intent.getStringExtraOr("push_from", "unknown")
                        )
                    )
                }
            }
        }
    }

    private fun consumePushId(intent: Intent) {
        // -1 means no push id; an id of 0 or more is cancelled.
        val pushId = intent.getIntExtra("push_id", -1)
        if (pushId >= 0) {
            FullScreenPushManager.cancelNotify(pushId)
            // Overwrites the extra with -1, so handling the same Intent object a second time does
            // not cancel again.
            intent.putExtra("push_id", -1)
        }
    }

    /**
     * The NewsData parcelable sits inside a bundle extra, and both use the key "news_data". Any
     * read failure is printed and logged, and null is returned.
     */
    private fun Intent.getNewsData(): NewsData? {
        var newsData: NewsData? = null
        try {
            val bundle = getBundleExtra("news_data")
            if (bundle != null) {
                newsData = bundle.getParcelable<NewsData>("news_data")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            PushManager.logException(e)
        }
        return newsData
    }

    /**
     * Returns without reporting when the intent has no news data. Otherwise it sends a process
     * event and an analytics event, and also a server push report when the click came from a push.
     */
    private fun reportNewsClick(intent: Intent, from: String) {
        val data = intent.getNewsData()
        data ?: return
        val ifMax = if (intent.getBooleanExtra("if_max", false)) "y" else "n"
        ProcessInitializer.sendEvent("news_click")
        // offset is minutes since publication: publishedTime is in seconds, so it is scaled to
        // milliseconds and the difference is divided by 60000. An item published 7200 s ago gives
        // "120".
        AnalyticsManager.sendEvent2(
            "news_click",
            mapOf(
                "id" to data.id,
                "sid" to data.newsSource.id,
                "from" to from,
                "offset" to ((System.currentTimeMillis() - data.publishedTime * 1_000) / 60_000).toString(),
                "if_max" to ifMax
            )
        )

        // A non-empty push_from marks the click as coming from a push. pushConfigId defaults to
        // "0", and the other push extras default to empty strings.
        if (intent.getStringExtraOr("push_from", "").isNotEmpty()) {
            PushReporter.sendPushReport(
                appContext = context.applicationContext,
                params = AnalyticsParams(
                    userId = intent.getStringExtraOr("push_uid", ""),
                    deviceId = intent.getStringExtraOr("push_device_id", ""),
                    newsId = data.id,
                    pushFrom = intent.getStringExtraOr("push_from", ""),
                    pushConfigId = intent.getStringExtraOr("push_config_id", "0"),
                    eventType = AnalyticsParams.EventType.CLICK,
                    ifMax = ifMax
                )
            )
        }
    }

    companion object

}
