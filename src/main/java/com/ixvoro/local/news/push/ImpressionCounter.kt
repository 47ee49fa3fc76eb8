package com.ixvoro.local.news.push

/**
 * Counts the news pushes shown in the current foreground session; the count is kept in the push
 * preferences when the app goes to the background.
 */
object ImpressionCounter {

    @JvmField
    val instance = this

    @Volatile
    var count: Int = 0

    fun update(value: Int) {
        count = value
    }

    /** Marks the exit-news push pushId as fully shown. */
    fun markExit(pushId: Int) {
        prefs().edit().putInt("exit_push_id", pushId).apply()
    }

    /** The network type changed (Wi-Fi / cellular): its time is kept for the net-change trigger. */
    fun onNetworkChanged() {
        markTrigger("net_change")
    }

    /** Charging began or ended: its time is kept for the power-change trigger. */
    fun onChargeChanged() {
        markTrigger("power_change")
    }

    /** The home key was pressed a second ago with no activity shown: kept for the home-click trigger. */
    fun onDelayedCheck() {
        markTrigger("home_click")
    }

    /** The user unlocked the device: kept for the unlock trigger. */
    fun showPush() {
        markTrigger("unlock")
    }

    /** No unlock push while news pushes are off. */
    fun shouldSkip(context: android.content.Context): Boolean = !app.log2.PushPrefs.isDalsaNorOpen()

    /** An unlock push was triggered less than the push frequency ago. */
    fun isRecentlyShown(context: android.content.Context): Boolean {
        val last = prefs().getLong("trigger_unlock", 0L)
        return System.currentTimeMillis() - last < app.log2.RemoteConfigReader.getDalsaNorFreq() * 60_000L
    }

    private fun markTrigger(pushFrom: String) {
        prefs().edit().putLong("trigger_$pushFrom", System.currentTimeMillis()).apply()
    }

    private fun prefs() =
        PushManager.getApplication().getSharedPreferences("impression_counter", android.content.Context.MODE_PRIVATE)

    fun flush() {
        prefs().edit().putInt("count", count).apply()
    }
}
