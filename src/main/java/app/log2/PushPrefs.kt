/*
 * Wraps two SharedPreferences stores used by push logic. In "FlutterSharedPreferences", keys carry
 * the "flutter." prefix of Flutter's shared_preferences plugin, so values the Flutter side stores
 * are read here; "app_prefs" holds native-only timestamps. Each accessor fetches its store again
 * through PushManager.getApplication(). Setters write asynchronously with apply(), except
 * saveString. Missing keys fall back to per-key defaults, and several switches default to true.
 */
package app.log2

import android.content.Context
import android.content.SharedPreferences
import com.ixvoro.local.news.push.PushManager

object PushPrefs {
    fun getPushedNewsIds(): String = flutterPrefs.getString("flutter.key_pushed_news_id_string", "") ?: ""

    /**
     * Both flags must hold, but isEnabledByDefault is constant true, so in effect this follows the
     * news-bar switch, which defaults to on.
     */
    fun isPushAllowed(): Boolean = isNewsBarOpen() && isEnabledByDefault()

    fun setLastFcmPushTime(value: Long) {
        flutterPrefs.edit().putLong("flutter.key_last_fcm_push_time", value).apply()
    }

    fun setLastPushMoveUpTime(value: Long) {
        appPrefs.edit().putLong("prefs_last_push_move_up_time", value).apply()
    }

    /**
     * Defaults to true, so the in-app push switch counts as on until false is stored under this
     * key.
     */
    fun isDalsaNorOpen(): Boolean = flutterPrefs.getBoolean("flutter.key_is_news_push_open", true)

    fun isEnabledByDefault(): Boolean = true

    fun setPushOtherFailedTime(value: Long) {
        appPrefs.edit().putLong("prefs_push_other_failed_time", value).apply()
    }

    /**
     * Returns true while the flag is unset or true and stores false at the same time, so every
     * later call returns false.
     */
    fun consumeFirstShowWeatherBrief(): Boolean = flutterPrefs.getBoolean("flutter.key_first_show_weather_brief", true).also { first ->
        if (first) flutterPrefs.edit().putBoolean("flutter.key_first_show_weather_brief", false).apply()
    }

    fun setScreenView30dSent(boolValue: Boolean) {
        flutterPrefs.edit().putBoolean("flutter.key_is_screen_view_30d_sent", boolValue).apply()
    }

    val permissionShowCount: Long get() = flutterPrefs.getLong("flutter.key_permission_show_count", 0L)

    fun setPushTime(topicOrdinal: Int, value: Long) {
        appPrefs.edit().putLong("prefs_key_push_time_$topicOrdinal", value).apply()
    }

    fun setPushExitTime(value: Long) {
        appPrefs.edit().putLong("prefs_push_exit", value).apply()
    }

    val appPrefs: SharedPreferences get() = PushManager.getApplication().getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
    fun setPushNoNews() {
        flutterPrefs.edit().putBoolean("flutter.key_push_no_news", true).apply()
    }

    fun setWeatherBriefOpen(boolValue: Boolean) {
        flutterPrefs.edit().putBoolean("flutter.key_is_weather_brief_open", boolValue).apply()
    }

    val pushOtherFailedTime: Long get() = appPrefs.getLong("prefs_push_other_failed_time", 0L)

    fun setPushOtherTime(value: Long) {
        appPrefs.edit().putLong("prefs_push_other", value).apply()
    }

    val locale: String get() = flutterPrefs.getString("flutter.key_locale", "en") ?: "en"

    fun setScreenView60dSent(boolValue: Boolean) {
        flutterPrefs.edit().putBoolean("flutter.key_is_screen_view_60d_sent", boolValue).apply()
    }

    fun isWeatherBriefOpen(): Boolean = flutterPrefs.getBoolean("flutter.key_is_weather_brief_open", true)

    /**
     * One timestamp per topic, keyed by ordinal: 2 reads "prefs_key_push_time_2". Returns 0 when
     * never set.
     */
    fun getPushTime(topicOrdinal: Int): Long = appPrefs.getLong("prefs_key_push_time_$topicOrdinal", 0L)

    // count 达到 320 时只保留新的 id 重新开始记录
    fun recordPushedNewsId(ids: String, entityId: String, count: Int) {
        // IDs are kept as one slash-joined string. With ids "a/b", entityId "c" and a count below
        // 320, the result is "a/b/c"; at 320 or more the history is dropped and only "c" remains.
        // The caller supplies count.
        val value = if (count < 320) ids + "/" + entityId else entityId
        flutterPrefs.edit().putString("flutter.key_pushed_news_id_string", value).apply()
    }

    /**
     * Unlike the other setters this uses commit(), which writes synchronously and returns whether
     * the write succeeded.
     */
    fun saveString(key: String, value: String): Boolean = flutterPrefs.edit().putString(key, value).commit()

    /**
     * Hyphens become underscores in the key, so "local-news" reads "flutter.v2_local_news"; a
     * topic never stored counts as off.
     */
    fun isTopicEnabled(topicName: String): Boolean = flutterPrefs.getBoolean("flutter.v2_${topicName.replace("-", "_")}", false)

    fun setTopicEnabled(topicName: String, enabled: Boolean) {
        flutterPrefs.edit().putBoolean("flutter.v2_${topicName.replace("-", "_")}", enabled).apply()
    }

    fun getString2(key: String): String? = flutterPrefs.getString(key, null)

    val firstUseTime: Long get() = flutterPrefs.getLong("flutter.key_first_use_time", 0L)

    fun setFcmLang(value: String) {
        flutterPrefs.edit().putString("flutter.key_fcm_lang_v2", value).apply()
    }

    val lastPushMoveUpTime: Long get() = appPrefs.getLong("prefs_last_push_move_up_time", 0L)

    val pushExitTime: Long get() = appPrefs.getLong("prefs_push_exit", 0L)

    fun isNewsBarOpen(): Boolean = flutterPrefs.getBoolean("flutter.key_is_news_bar_open", true)

    val fcmLang: String get() = flutterPrefs.getString("flutter.key_fcm_lang_v2", "") ?: ""

    fun isScreenView30dSent(): Boolean = flutterPrefs.getBoolean("flutter.key_is_screen_view_30d_sent", false)

    fun setPushMorningTime(value: Long) {
        appPrefs.edit().putLong("prefs_push_morning", value).apply()
    }

    val flutterPrefs: SharedPreferences get() = PushManager.getApplication().getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    fun setFcmTimeZone(value: String) {
        flutterPrefs.edit().putString("flutter.key_fcm_tz_v2", value).apply()
    }

    /**
     * Same key as locale but defaults to empty, so callers can tell an unset locale from a stored
     * "en".
     */
    val localeRaw: String get() = flutterPrefs.getString("flutter.key_locale", "") ?: ""

    val pushTrendTest: String get() = flutterPrefs.getString("flutter.key_push_trend_test", "A") ?: "A"

    val fcmTimeZone: String get() = flutterPrefs.getString("flutter.key_fcm_tz_v2", "") ?: ""

    fun isScreenView60dSent(): Boolean = flutterPrefs.getBoolean("flutter.key_is_screen_view_60d_sent", false)

    /**
     * Defaults to -1 rather than the 0 used by the other timestamps.
     */
    val pushMorningTime: Long get() = appPrefs.getLong("prefs_push_morning", -1L)
}
