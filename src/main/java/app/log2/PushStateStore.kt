package app.log2

import android.content.Context
import android.content.SharedPreferences
import com.ixvoro.local.news.push.PushManager
import com.ixvoro.local.news.push.data.entity.BriefData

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

    /** Keeps the weather brief posted, with its notification id. */
    fun saveBrief(brief: com.ixvoro.local.news.push.data.entity.BriefData, notifyId: Int) {
        prefs.edit().putString("brief_data", brief.toJson()).putInt("brief_notify_id", notifyId).apply()
    }

    /** The weather brief last posted, null when none is kept. */
    fun getBrief(): BriefData? = JsonUtil.fromJson2(prefs.getString("brief_data", null), BriefData::class.java) as BriefData?

    /** Keeps the news push posted while the screen was locked. */
    fun saveScreenLockedPush(push: LockedDalsaNor) {
        prefs.edit().putString("screen_locked_push", JsonUtil.toJson2(push)).apply()
    }

    /** Times of the last trigger pushes (unlock, home key, network change, charging). */
    fun saveUnlockPushTime() = savePushTime("unlock")

    fun saveHomePushTime() = savePushTime("home_click")

    fun saveNetPushTime() = savePushTime("net_change")

    fun savePowerPushTime() = savePushTime("power_change")

    fun savePushTime(pushFrom: String) {
        prefs.edit().putLong("push_time_$pushFrom", System.currentTimeMillis()).apply()
    }

    fun getPushTime(pushFrom: String): Long = prefs.getLong("push_time_$pushFrom", 0L)

    fun setScreenLockedPushedTime() {
        prefs.edit().putLong("screen_locked_pushed_time", System.currentTimeMillis()).apply()
    }
}
