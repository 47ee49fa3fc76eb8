/*
 * Delivers type and data event pairs to the attached MainActivity, or holds them until one
 * attaches. attachActivity replays held events in insertion order, and detachActivity makes later
 * events queue again.
 */
package app.tracking

import com.ixvoro.local.news.MainActivity

object PendingEventQueue {
    private var currentActivity: MainActivity? = null
    /**
     * Keyed by type, so a second event of the same type before an activity attaches replaces the
     * first.
     */
    private var pendingEvents: MutableMap<String, String> = mutableMapOf()

    private fun clearPending() {
        pendingEvents.clear()
    }

    fun dispatchOrQueue(type: String, data: String) {
        // Empty values and the literal text null are dropped for either field.
        if (data.isEmpty() || data == "null") return
        if (type.isEmpty() || type == "null") return
        val activity = currentActivity
        if (activity != null) {
            activity.sendEventOnUiThread(type, data)
            clearPending()
        } else {
            pendingEvents[type] = data
        }
    }

    fun attachActivity(activity: MainActivity) {
        if (pendingEvents.isNotEmpty()) {
            pendingEvents.forEach { (type, data) ->
                activity.sendEventOnUiThread(type, data)
            }
            clearPending()
            currentActivity = activity
        } else {
            currentActivity = activity
        }
    }

    fun detachActivity() {
        currentActivity = null
    }
}
