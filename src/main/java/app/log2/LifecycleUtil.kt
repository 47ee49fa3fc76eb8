/*
 * Exposes foreground state and activity count from a single ActivityLifecycleCallbackImpl
 * instance, which only receives events after registerCallbacks has been called with the
 * Application; isBackground is the negation of isForeground and logs each read.
 */
package app.log2

import android.app.Application
import com.ixvoro.local.news.ActivityLifecycleCallbackImpl
import com.ixvoro.local.news.push.logDebug

/**
 * Application lifecycle tracker.
 * Reports foreground/background state through registered activity lifecycle callbacks.
 */
object LifecycleUtil {
    private val callbacks = ActivityLifecycleCallbackImpl()
    val activityCount: Int get() = callbacks.activityCount()
    fun registerCallbacks(context: Application) = context.registerActivityLifecycleCallbacks(callbacks)
    val isBackground: Boolean get() { val bg = !isForeground; "isBackground=$bg".logDebug("LifecycleUtil"); return bg }
    val isForeground: Boolean get() = callbacks.isForeground()
}
