/*
 * Keeps small persistent values in two private SharedPreferences files. app_prefs holds event
 * flags, per-type counters, the first interstitial show time, and the alarm-service and ad-report
 * switches. FlutterSharedPreferences is read and written with keys carrying the flutter. prefix.
 * setContext must run before any other call, because every accessor reads the lateinit context.
 * Each setter writes with apply, so the new value is visible in memory at once and reaches disk
 * asynchronously.
 */
package app.boot

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

object AppPrefs {
    /**
     * Assigned only through setContext; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Application
        private set

    fun setContext(context: Application) {
        this.context = context
    }

    fun appPrefs(): SharedPreferences {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    }

    fun flutterPrefs(): SharedPreferences {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }

    /**
     * An event flag can only be set to true here; a name never written reads as false.
     */
    fun getEventFlag(eventName: String): Boolean {
        return appPrefs().getBoolean(eventName, false)
    }

    fun setEventFlag(eventName: String) {
        appPrefs().edit().putBoolean(eventName, true).apply()
    }

    /**
     * The type is appended to the key with no separator, so type _open is stored under
     * prefs_event_send_count_open.
     */
    fun getEventSendCount(type: String): Int {
        return appPrefs().getInt("prefs_event_send_count${type}", 0)
    }

    fun setEventSendCount(type: String, count: Int) {
        appPrefs().edit().putInt("prefs_event_send_count${type}", count).apply()
    }

    /**
     * Each type keeps its own counter starting at 0, e.g. type _inter lives under
     * prefs_inter_click_count_inter.
     */
    fun getInterClickCount(type: String): Int {
        return appPrefs().getInt("prefs_inter_click_count${type}", 0)
    }

    fun setInterClickCount(type: String, count: Int) {
        appPrefs().edit().putInt("prefs_inter_click_count${type}", count).apply()
    }

    fun getInterShowCount(type: String): Int {
        return appPrefs().getInt("prefs_inter_show_count${type}", 0)
    }

    fun setInterShowCount(type: String, count: Int) {
        appPrefs().edit().putInt("prefs_inter_show_count${type}", count).apply()
    }

    /**
     * 0 means no show has been recorded yet; AppStartup relies on that to write the time only
     * once.
     */
    fun getInterFirstShowTime(): Long {
        return appPrefs().getLong("prefs_inter_first_show_time", 0L)
    }

    fun setInterFirstShowTime(time: Long) {
        appPrefs().edit().putLong("prefs_inter_first_show_time", time).apply()
    }

    /**
     * Defaults to true, so the restart keeps running until disableAlarmService stores false.
     */
    fun isAlarmServiceEnabled(): Boolean {
        return appPrefs().getBoolean("prefs_compat_alarm_service", true)
    }

    fun disableAlarmService() {
        appPrefs().edit().putBoolean("prefs_compat_alarm_service", false).apply()
    }

    /**
     * Defaults to true when the key has never been written.
     */
    fun isFirstOpen(): Boolean {
        return flutterPrefs().getBoolean("flutter.key_first_open", true)
    }

    fun getUserInfoMd5(): String? {
        return flutterPrefs().getString("flutter.key_user_info_md5", null)
    }

    fun setUserInfoMd5(userInfoMd5: String) {
        flutterPrefs().edit().putString("flutter.key_user_info_md5", userInfoMd5).apply()
    }

    fun needsAdReport(): Boolean {
        return appPrefs().getBoolean("prefs_ad_need_report", false)
    }

    fun setAdNeedReport(value: Boolean) {
        appPrefs().edit().putBoolean("prefs_ad_need_report", value).apply()
    }
}
