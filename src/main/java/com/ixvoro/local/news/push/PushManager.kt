/*
 * Process-wide singleton that holds the Application and an injected EventController2, both set by
 * initialize. initialize must run before getApplication, repository, logEvent or the other
 * analytics calls, because those read lateinit fields. It also registers a non-exported receiver
 * for the "action_push_delete" broadcast, and in the main process it schedules MoveUpWorker.
 * Analytics events go to the injected controller, crash logs go to Crashlytics, and the app
 * instance id comes from Firebase Analytics through a Task callback. The install-age helpers
 * compare seconds since PushPrefs.firstUseTime against fixed windows before they log and run a
 * callback.
 */
package com.ixvoro.local.news.push

import android.content.IntentFilter
import androidx.core.content.ContextCompat
import news.push.cache.CacheDbHelper
import news.push.cache.DalsaNorCache
import com.ixvoro.local.news.push.data.entity.NewsData
import com.ixvoro.local.news.push.data.remote.DalsaNorRemoteDataSource
import com.ixvoro.local.news.push.work.MoveUpWorker
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics as CrashReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import news.push.repository.UnlockNewsRepository
import app.log2.PushPrefs

object PushManager {

    /**
     * Created on first use. SupervisorJob means a failing child coroutine does not cancel the
     * scope or its siblings.
     */
    val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    private lateinit var application: android.app.Application
    private lateinit var eventController: EventController2
    /**
     * Built on first access and calls getApplication, so it must not be touched before initialize;
     * the cache and its CacheDbHelper share the same Application.
     */
    val repository by lazy {
        UnlockNewsRepository(
            DalsaNorRemoteDataSource(),
            DalsaNorCache(getApplication(), CacheDbHelper(getApplication()))
        )
    }

    /**
     * Turns a Play services Task into a nullable callback: the result on success, null when the
     * task failed or was cancelled.
     */
    private fun <T> onTaskComplete(function: (T?) -> Unit, it: Task<T>) {
        if (it.isSuccessful) {
            function(it.result)
        } else {
            function(null)
        }
    }

    /**
     * Each call registers another PushDeleteReceiver instance, so this is meant to run once per
     * process.
     */
    fun initialize(application: android.app.Application, eventController: EventController2, isMainProcess: Boolean) {
        this.application = application
        this.eventController = eventController

        // 注册通用的删除广播接收器
        val deleteReceiver = PushDeleteReceiver()
        val filter = IntentFilter().apply {
            addAction("action_push_delete")
        }
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching the receiver.
        ContextCompat.registerReceiver(
            application,
            deleteReceiver,
            filter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )

        // Only the main process schedules the worker, although every process that calls initialize
        // registers the receiver.
        if (isMainProcess) {
            MoveUpWorker.scheduleNextRun(false)
        }
    }

    fun getApplication() = application

    fun getEventController() = eventController

    /**
     * The callback runs asynchronously when the Firebase task completes and gets null if the task
     * fails.
     */
    fun fetchAppInstanceId(result: (String?) -> Unit) {
        FirebaseAnalytics.getInstance(getApplication()).appInstanceId.addOnCompleteListener {
            this.onTaskComplete(result, it)
        }
    }

    fun logDebug(message: String) {
        // Any exception from getting the Crashlytics instance or logging is printed and swallowed,
        // so debug logging never throws to the caller.
        try {
            CrashReporter.getInstance().log(message)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun logException(e: Exception) {
        // Unlike logDebug, this is not wrapped in try, so a Crashlytics failure reaches the
        // caller.
        CrashReporter.getInstance().recordException(e)
    }

    fun logThrowable(e: Throwable) {
        CrashReporter.getInstance().recordException(e)
    }

    fun logEvent(name: String, params: Map<String, Any?>? = null) {
        // Throws if initialize has not set eventController yet.
        getEventController().logEvent(name, params)
    }

    fun setUserProperty(name: String, property: String) {
        getEventController().setUserProperty2(name, property)
    }

    fun logSimpleEvent(eventName: String) {
        getEventController().logSimpleEvent(eventName)
    }

    /**
     * firstUseTime is in milliseconds and becomes seconds here. 0 means it was never recorded. The
     * window 2592000..3110400 s is 30 to 36 days, inclusive. For example, a first use 31 days ago
     * gives 2678400, which logs name and runs then, and this repeats on every call inside the
     * window.
     */
    fun runIfInstalledAboutOneMonthAgo(name: String, then: () -> Unit) {
        val startTime = PushPrefs.firstUseTime / 1000
        if (startTime == 0L) return
        val nowTime = System.currentTimeMillis() / 1000 - startTime
        if (nowTime in 2592000L..3110400L) {
            logEvent(name)
            then()
        }
    }

    /**
     * Same check with 5184000..5702400 s, which is 60 to 66 days since first use.
     */
    fun runIfInstalledAboutTwoMonthsAgo(name: String, then: () -> Unit) {
        val startTime = PushPrefs.firstUseTime / 1000
        if (startTime == 0L) return
        val nowTime = System.currentTimeMillis() / 1000 - startTime
        if (nowTime in 5184000L..5702400L) {
            logEvent(name)
            then()
        }
    }

    /**
     * publishedTime is taken as seconds (×1000 to ms), and the age is divided by 60000 to give
     * whole minutes as a string. For example, a story published 90 minutes ago gives offset "90".
     */
    fun logNewsClick(newsData: NewsData, from: String) {
        logSimpleEvent("news_click")
        logEvent("news_click", mapOf("id" to newsData.id, "sid" to newsData.newsSource.id, "from" to from, "offset" to ((System.currentTimeMillis() - (newsData.publishedTime * 1000)) / 60000).toString()))
    }

    /**
     * The optional max adds max_id and max_sid next to the same id, sid, from and minute offset
     * that logNewsClick sends.
     */
    fun logNewsImpression(newsData: NewsData, from: String, max: NewsData? = null) {
        val params = mutableMapOf<String, Any?>("id" to newsData.id, "sid" to newsData.newsSource.id, "from" to from, "offset" to ((System.currentTimeMillis() - (newsData.publishedTime * 1000)) / 60000).toString())
        if (max != null) {
            params["max_id"] = max.id
            params["max_sid"] = max.newsSource.id
        }
        logEvent("news_imp", params)
    }

    /**
     * The host supplies this through initialize, and every analytics call here is routed through
     * it.
     */
    interface EventController2 {
        fun logSimpleEvent(eventName: String)
        fun logEvent(eventName: String, params: Map<String, Any?>? = null)
        fun setUserProperty2(name: String, value: String)
    }
}
