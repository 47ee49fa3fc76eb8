/*
 * Tracks the app's activities through lifecycle callbacks once register is called with the
 * Application. It keeps a list in creation order, the most recently created, started or resumed
 * activity, and the one currently resumed. resumedActivity is set only by onActivityResumed and is
 * cleared by any later create or start, or by pause, stop or destroy of the current activity. A
 * separate ProcessLifecycleOwner observer flips the foreground flag on app start and stop.
 */
package com.lanbelor.ads.utils

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object ActivityLifeAware : Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null
    private val activities = mutableListOf<Activity>()
    private var activityCount = 0
    private var resumedActivity: Activity? = null
    private var isRegistered = false
    private var isForeground = false

    init {
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                isForeground = false
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                isForeground = true
            }
        })
    }

    /**
     * 最新的Activity
     */
    @JvmStatic
    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    /**
     * Activity的栈，如果在Application的onCreate方法里面调用，可能无效
     */
    fun getActivities(): List<Activity> {
        // Returns a copy, so callers can iterate while the callbacks change the list.
        return activities.toList()
    }

    /**
     * 在前台的Activity
     */
    fun getResumedActivity(): Activity? {
        return resumedActivity
    }

    fun register(context: Context) {
        // Guards against registering twice; a non-Application context fails the cast.
        if (!isRegistered) {
            isRegistered = true
            (context as Application).registerActivityLifecycleCallbacks(this)
        }
    }

    // region ActivityLifecycleCallbacks
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        activities.add(activity)
        currentActivity = activity
        activityCount++
        resumedActivity = null
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
        activityCount--

        if (currentActivity == activity) {
            resumedActivity = null
        }

        // The current activity is reset only when no tracked activity remains.
        if (activities.isEmpty()) {
            currentActivity = null
        }
    }

    override fun onActivityPaused(activity: Activity) {
        if (currentActivity == activity) {
            // For example, A resumes and then B is created: B becomes current and resumed is null,
            // so A's later pause changes nothing until B resumes.
            resumedActivity = null
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        resumedActivity = activity
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        currentActivity = activity
        resumedActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        if (currentActivity == activity) {
            resumedActivity = null
        }
    }
    // endregion
}
