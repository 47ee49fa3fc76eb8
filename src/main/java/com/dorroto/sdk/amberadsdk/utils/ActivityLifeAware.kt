/*
 * Tracks, in one process-wide object, the latest activity created, started or resumed, the
 * activity now resumed, and how many activities are alive. Those values change only after the
 * object is registered as the application's activity lifecycle callbacks. The foreground flag is
 * driven separately by ProcessLifecycleOwner, hooked up when the object is first accessed.
 */
package com.dorroto.sdk.amberadsdk.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner

object ActivityLifeAware : Application.ActivityLifecycleCallbacks {
    private var mCurrentActivity: Activity?=null
    private var mResumingActivity: Activity?=null
    var isForeground = false
        private set

    private var mAliveActivityCount = 0

    val currentActivity: Activity?
        get() = mCurrentActivity

    val resumingActivity: Activity?
        get() = mResumingActivity

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        mCurrentActivity = activity
        // The decrement in onActivityDestroyed balances this one, so the count is activities
        // created and not yet destroyed. Starting or resuming an activity again does not change
        // it.
        mAliveActivityCount++
        mResumingActivity = null
    }

    override fun onActivityStarted(activity: Activity) {
        mCurrentActivity = activity
        mResumingActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        mCurrentActivity = activity
        mResumingActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        // Pausing clears only the resumed reference. currentActivity keeps pointing at the last
        // activity seen until another one is created, started or resumed.
        mResumingActivity = null
    }

    override fun onActivityStopped(activity: Activity) {
        mResumingActivity = null
    }

    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {
        mAliveActivityCount--
        mResumingActivity = null
    }

    fun hasAliveActivity() : Boolean{
        return mAliveActivityCount > 0
    }

    /**
     * ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP shortly
     * after the last one stops. isForeground therefore follows the whole app rather than any
     * single activity.
     */
    init {
        val lifecycleOwner = ProcessLifecycleOwner.get()
        lifecycleOwner.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                isForeground = true
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            private fun onAppBackground() {
                isForeground = false
            }
        })
    }
}
