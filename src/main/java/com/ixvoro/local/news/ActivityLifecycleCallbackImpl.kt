/*
 * Tracks whether the app is in the foreground by counting started activities against stopped ones.
 * It records when the first activity of a session resumes. When the last activity stops, the
 * elapsed time is turned into minute-based analytics events and the session state is reset.
 */
package com.ixvoro.local.news

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.tracking.AnalyticsManager
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {

    private var isForeground = false
    private var openTime = 0L
    /**
     * This counter rises on each start and falls on each stop, so it reaches zero only when no
     * activity is visible.
     */
    private val activityCount = AtomicInteger()

    fun activityCount(): Int {
        return activityCount.get()
    }

    fun isForeground(): Boolean {
        return isForeground
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
        activityCount.incrementAndGet()
    }

    override fun onActivityResumed(activity: Activity) {
        isForeground = true
        // The open time is set only once per session, so moving between activities does not
        // restart the timer.
        if (openTime == 0L) {
            openTime = System.currentTimeMillis()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // Only the stop that takes the count to zero ends the session. isForeground stays true
        // until then, even across pauses.
        if (activityCount.decrementAndGet() == 0) {
            sendReadTimeEvent(System.currentTimeMillis() - openTime)
            isForeground = false
            openTime = 0
        }
    }

    private fun sendReadTimeEvent(time: Long) {
        // The conversion drops partial minutes: 29 minutes 59 seconds becomes 29.
        val minute = TimeUnit.MINUTES.convert(time, TimeUnit.MILLISECONDS)
        // The checks are not exclusive, so a 25-minute session sends the 20, 10 and 2 minute
        // events.
        if (minute >= 30) {
            AnalyticsManager.sendEvent2("user_read_30_min")
        }
        if (minute >= 20) {
            AnalyticsManager.sendEvent2("user_read_20_min")
        }
        if (minute >= 10) {
            AnalyticsManager.sendEvent2("user_read_10_min")
        }
        if (minute >= 2) {
            AnalyticsManager.sendEvent2("user_read_2_min")
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

}
