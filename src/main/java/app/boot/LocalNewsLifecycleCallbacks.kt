/*
 * Tracks which activities are alive and whether the app is in the foreground, and can close ad
 * screens on demand. Created activities join the shared activities list and leave it on destroy.
 * Starts and stops move activityStartCount, and its moves between 0 and 1 mark entering the
 * foreground or background, which drives ad-rate reporting and the impression counter. All state
 * lives in the companion object, so every registered instance shares it.
 */
package app.boot

import android.app.Activity
import android.content.ComponentName
import android.os.Bundle
import app.log2.AppLogger
import com.ixvoro.local.news.push.ImpressionCounter
import com.ixvoro.local.news.push.isScreenInteractive
import com.ixvoro.local.news.push.isScreenLocked
import com.lanbelor.ads.utils.AbstractActivityCallbacks
import java.util.LinkedList

class LocalNewsLifecycleCallbacks : AbstractActivityCallbacks() {

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        AppLogger.tag("LocalNewsLifecycle").i("onActivityCreated:$activity")
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        AppLogger.tag("LocalNewsLifecycle").i("onActivityDestroyed:$activity")
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        activityStartCount++
        AppLogger.tag("LocalNewsLifecycle").i("onActivityStarted:${activity.componentName.className} $activityStartCount")
        // A count of 1 just after the increment means nothing was visible before, so this start is
        // the return to the foreground; the same check below resets the impression counter.
        if (activityStartCount == 1) { // 从上层应用切换到前台
            ProcessInitializer.reportAdClickRate()
            inBackground = false
        }
        if (activityStartCount == 1) { // 从上层应用切换到前台
            ImpressionCounter.update(0)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        activityStartCount--
        AppLogger.tag("LocalNewsLifecycle").i("onActivityStopped:${activity.componentName.className} $activityStartCount")
        // Reaching 0 marks the background only while the screen is interactive, so stops caused by
        // the screen turning off leave inBackground false; the counter is flushed only when the
        // screen is also unlocked.
        if (activityStartCount == 0 && activity.isScreenInteractive()) { // 应用进入后台
            inBackground = true
            AppLogger.tag("LocalNewsLifecycle").i("onActivityStopped: 应用进入后台")
            if (!activity.isScreenLocked()) ImpressionCounter.flush()
        }
    }

    companion object {
        /**
         * Activities created and not yet destroyed, in creation order.
         */
        val activities = LinkedList<Activity>()
        /**
         * Starts true until the first activity start brings the app to the foreground.
         */
        var inBackground = true
        var activityStartCount = 0

        /**
         * 关闭所有广告页面
         */
        fun finishAdActivities() {
            // Removing through the iterator avoids a ConcurrentModificationException while walking
            // the list; the later onActivityDestroyed call then finds nothing left to remove.
            activities.iterator().run {
                while (hasNext()) {
                    val activity = next()
                    if (isAdActivity(activity.componentName)) {
                        AppLogger.tag("LocalNewsLifecycle").i("finish ad $activity")
                        remove()
                        activity.finish()
                    }
                }
            }
        }


        /**
         * 是否在后台运行
         */
        fun isInBackground() = inBackground

        /**
         * A null component or class name gives false; matching is by substring, case-insensitive
         * for most terms but case-sensitive for "AdUnit" and "TT", plus one exact class-name
         * match.
         */
        fun isAdActivity(name: ComponentName?): Boolean {
            name?.let {
                return it.className?.run {
                    contains("ads", ignoreCase = true) ||
                            contains("applovin", ignoreCase = true) ||
                            contains("MaxHybrid", ignoreCase = true) ||
                            contains("Interstitial", ignoreCase = true) ||
                            contains("InMobi", ignoreCase = true) ||
                            contains("AdUnit", ignoreCase = false) ||
                            contains("TT", ignoreCase = false) ||
                            this == "AudienceNetworkActivity"
                } == true
            }
            return false
        }
    }
}
