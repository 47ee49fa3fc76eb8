package app.log2

import android.content.Context
import android.content.SharedPreferences
import com.ixvoro.local.news.push.PushManager

/** Push state kept across runs (preferences "push_state_store"). */
object PushStateStore {

    @JvmField
    val instance = this

    private val prefs: SharedPreferences
        get() = PushManager.getApplication().getSharedPreferences("push_state_store", Context.MODE_PRIVATE)

    /** Debug switch: whether the app-live work is handled (true unless turned off). */
    fun isHandleAppLiveWork(): Boolean = prefs.getBoolean("handle_app_live_work", true)

    fun setHandleAppLiveWork(handle: Boolean) {
        prefs.edit().putBoolean("handle_app_live_work", handle).apply()
    }

    /** The network type last seen (-1 before any). */
    fun getLastNetState(): Int = prefs.getInt("last_net_state", -1)

    fun setLastNetState(state: Int) {
        prefs.edit().putInt("last_net_state", state).apply()
    }

    /** Forgets the weather brief last posted. */
    fun clearBrief() {
        prefs.edit().remove("brief_data").remove("brief_notify_id").apply()
    }

    fun setScreenLockedPushedTime() {
        prefs.edit().putLong("screen_locked_pushed_time", System.currentTimeMillis()).apply()
    }
}
