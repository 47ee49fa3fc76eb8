/*
 * Holds app-wide state and sets it up once from the Application. init must run before anything
 * else here is used, because context and firebaseAnalytics are lateinit. It connects the activity
 * lifecycle tracker, notification channels, preferences and Firebase analytics and crash logging.
 */
package com.ixvoro.local.news

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import com.ixvoro.local.news.extend.createNotificationChannelIfNeed
import com.ixvoro.local.news.push.PushContext
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics

object Global {

    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var context: Context
    private val activityLifecycleCallbackImpl = ActivityLifecycleCallbackImpl()

    fun init(context: Application) {
        this.context = context
        // The order of these steps matters: initUserProperty needs AppPrefs and firebaseAnalytics
        // ready, so it runs last.
        PushContext.init(context)
        // The callbacks object feeds isForeground() and activeActivityCount() below.
        context.registerActivityLifecycleCallbacks(activityLifecycleCallbackImpl)
        initNotificationChannel()
        AppPrefs.init(context)
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
        initUserProperty()
    }

    private fun initUserProperty() {
        val userType = AppPrefs.getUserType()
        setUserProperty("user_abc_test", userType)
    }

    private fun initNotificationChannel() {
        // Notification channels exist only from Android O onward, so nothing is created on older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A low-importance channel for the resident notification.
            createNotificationChannelIfNeed(
                    context,
                    "foreground_notification",
                    "Resident Notification",
                    NotificationManager.IMPORTANCE_LOW
            )
            // A high-importance channel for news pushes.
            createNotificationChannelIfNeed(
                    context,
                    "news_push",
                    "News Push",
                    NotificationManager.IMPORTANCE_HIGH
            )
        }
    }

    fun isForeground() = activityLifecycleCallbackImpl.isForeground()

    fun activeActivityCount() = activityLifecycleCallbackImpl.activityCount()

    /**
     * Logs the event name locally, then passes the name and optional params to Firebase Analytics.
     */
    fun sendEvent(name: String, params: Bundle? = null) {
        Log.d("testlog", "sendEvent: $name")
        firebaseAnalytics.logEvent(name, params)
    }

    fun setUserProperty(
            name: String,
            property: String
    ) {
        firebaseAnalytics.setUserProperty(
                name,
                property
        )
    }

    /**
     * The message goes to Crashlytics' log, not to Logcat.
     */
    fun crashlyticsLog(message: String) {
        FirebaseCrashlytics.getInstance().log(message)
    }
}
