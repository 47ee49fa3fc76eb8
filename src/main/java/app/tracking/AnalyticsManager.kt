/*
 * Routes app events from the push and plugin layers into one StatisticalManager, which fans each
 * event out to the Firebase, Facebook and ThinkingData trackers. It also forwards the library's
 * log callbacks to a MelnoTraTracker. init2 must run first: until it sets initialized, sendEvent2
 * and updateUserProperty2 drop their input silently, and onLog ignores keys until
 * userValueAnalytics exists. The first-open event takes its own path: it triggers the library's
 * first-open check, is passed on from a coroutine, and starts topic subscription.
 */
package app.tracking

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.analytics.AnalyticsPlugin
import app.boot.ProcessInitializer
import app.log2.AppLogger
import com.renrafen.lib.statistical.Logger
import com.renrafen.lib.statistical.StatisticalManager
import com.renrafen.lib.statistical.event.control.extra.DefaultEventController
import com.renrafen.lib.statistical.facebook.FacebookEvent
import com.renrafen.lib.statistical.firebase.FirebaseEvent
import com.renrafen.lib.statistical.thinkingdata.ThinkDataEvent
import com.ixvoro.local.news.R
import com.ixvoro.local.news.push.PushManager
import com.facebook.t_2
import kotlinx.coroutines.launch
import melnotra.MelnoTraConfigLoader
import melnotra.MelnoTraStore
import melnotra.MelnoTraTracker
import java.util.concurrent.Executors

/**
 * Central analytics dispatcher for all events in the app.
 * Integrates Firebase, Facebook, ThinkingData, and user-value tracking.
 */
object AnalyticsManager :
    PushManager.EventController2,
    AnalyticsPlugin.AnalyticsController,
    Logger {
    /**
     * Runs recordUserValue calls one at a time off the caller's thread; the same executor is also
     * handed to MelnoTraConfigLoader in init2.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Set once by init2 and never reset. It gates sendEvent2 and updateUserProperty2, so events
     * sent earlier are lost rather than queued.
     */
    private var initialized = false
    /**
     * Membership in this set is passed as the boolean second argument of sendAllEvent; any name
     * not listed passes false.
     */
    private val flaggedEventNames: Set<String> = setOf(
        "fcm_token",
        "loc_upload",
        "news_click",
        "news_imp",
        "news_search_result_pv",
        "fo_loc_search_if_input",
        "fo_loc_search_input",
        "fo_loc_search_location",
        "fo_loc_search_popular_select",
        "follow_btn_click",
        "loc_search_input",
        "loc_search_popular_select",
        "loc_search_result_select",
        "tab_local_first",
    )

    /**
     * Only app_first_open takes the special path; all other names go straight to sendEvent2, which
     * accepts the String-valued map because Map is covariant in its value type.
     */
    override fun sendEvent(name: String, params: Map<String, String>?) {
        if (name == "app_first_open") {
            // The library's first-open check runs first, then the event goes out through
            // reportFirstOpen and topic subscription starts; TopicSubscriptionManager.start
            // ignores repeat calls.
            val activatedTask = StatisticalManager.getInstance()
            activatedTask.checkSendFirstOpen(PushManager.getApplication())
            reportFirstOpen(params)
            TopicSubscriptionManager.start()
        } else {
            sendEvent2(name, params)
        }
    }

    fun sendEvent2(name: String, params: Map<String, Any?>? = null) {
        if (!initialized) {
            return
        }

        AppLogger.tag("amber_statistical").log("$name : $params")
        // The second argument is true only for names in flaggedEventNames: news_click passes true,
        // app_first_open passes false.
        StatisticalManager.getInstance().sendAllEvent(
            PushManager.getApplication(),
            name in flaggedEventNames,
            name,
            params
        )
    }

    override fun logSimpleEvent(name: String) {
        // Bypasses sendEvent2 and its initialized check, handing the bare name to
        // ProcessInitializer.
        ProcessInitializer.sendEvent(name)
    }


    override fun logEvent(name: String, params: Map<String, Any?>?) {
        sendEvent2(name, params)
    }

    /**
     * level and params are ignored, and only a non-null key is tracked. The isInitialized check
     * matters because reading an unset lateinit property would throw.
     */
    override fun onLog(level: Int, key: String?, params: Bundle?) {
        if (key != null && ::userValueAnalytics.isInitialized) {
            executor.execute {
                recordUserValue(key)
            }
        }
    }

    override fun setUserProperty(key: String, value: String) {
        updateUserProperty2(key, value)
    }

    override fun setUserProperty2(key: String, value: String) {
        updateUserProperty2(key, value)
    }

    override fun getDeeplink(): String {
        return FacebookEvent.getInstance().deepLink
    }

    /**
     * Assigned at the end of init2; onLog checks isInitialized before queuing work that uses it.
     */
    private lateinit var userValueAnalytics: MelnoTraTracker

    /**
     * A second call returns at once. The flag is set before the trackers are registered, so
     * sendEvent2 is open from this point on.
     */
    fun init2(context: Application) {
        if (initialized) return
        initialized = true

        // Google Analytics
        val googleAnalytics = FirebaseEvent.getInstance()
        // One controller instance that approves every event name is shared by the Firebase and
        // ThinkingData trackers.
        val customController = SendAllEventController()
        googleAnalytics.setDefaultEventController(customController)
        StatisticalManager.getInstance().addEventAble(googleAnalytics)
        t_2.X(true)
        t_2.j()

        // Facebook Analytics
        FacebookEvent.getInstance().init(context, context.getString(R.string.facebook_app_id))
        StatisticalManager.getInstance().addEventAble(FacebookEvent.getInstance())

        // ThinkingData Analytics
        val tdEvent = ThinkDataEvent.getInstance()
        tdEvent.init(
            context,
            "https://collector.example",
            context.getString(R.string.think_data_token),
            false
        )
        tdEvent.addEventController(customController)
        StatisticalManager.getInstance().addEventAble(tdEvent)

        // Logger
        StatisticalManager.getInstance().setLogger(this)

        // Built last, so log callbacks arriving during setup are skipped by the isInitialized
        // check in onLog.
        userValueAnalytics = MelnoTraTracker(MelnoTraConfigLoader(executor), MelnoTraStore(context))
    }


    private fun recordUserValue(key: String) {
        userValueAnalytics.trackEvent(key)
    }

    /**
     * Copies params into a fresh insertion-ordered map, which stays empty when params is null, and
     * sends it from inside ProcessInitializer's coroutine scope rather than directly in sendEvent.
     */
    private fun reportFirstOpen(params: Map<String, Any>?) {
        ProcessInitializer.coroutineScope.launch {
            val map = LinkedHashMap<String, Any>()
            if (params != null) {
                map.putAll(params)
            }
            sendEvent2("app_first_open", map)
        }
    }

    /**
     * Dropped before init2 runs; afterwards StatisticalManager receives the pair. setUserProperty
     * and setUserProperty2 both end up here.
     */
    fun updateUserProperty2(key: String, value: String) {
        if (!initialized) {
            return
        }
        StatisticalManager.getInstance().updateUserProperty(key, value)
    }

    /**
     * Overrides needSend to return true for every context and event name, so this controller never
     * holds an event back.
     */
    private class SendAllEventController : DefaultEventController() {
        override  fun needSend(context: Context, eventName: String): Boolean {
            return true
        }
    }
}
