/*
 * Keeps persistent click and impression counters in a private SharedPreferences file. Each getter
 * also records: it adds one to its counter, writes it back with apply and returns the new value,
 * so every call counts one event. Daily counters are stored as "millis,count" strings and restart
 * at 1 when the saved time falls on a different day from now. Lifetime counters are plain longs.
 */
package ad.tracking

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.lanbelor.ads.utils.AdUtils2

abstract class AdCounterStore {
    companion object CounterPrefs {
        fun getPrefs(context: Context): SharedPreferences {
            return context.getSharedPreferences(
                "preference_lib_ad_track", Context.MODE_PRIVATE)
        }

        // 获取广告每日已点击次数
        fun getDailyClickCount(context: Context): Long {
            val preferences = getPrefs(context)
            val data = preferences.getString("ad_click_count_current_day", "")
            // A missing or empty value means nothing has been recorded yet, so storage starts at
            // 1.
            if (TextUtils.isEmpty(data)) {
                preferences.edit().putString("ad_click_count_current_day",
                    "${System.currentTimeMillis()},1").apply()
                return 1
            }

            val info = data!!.split(",")
            val oldTime = info[0].toLong()
            val currentTime = System.currentTimeMillis()
            // On the same day a stored "T,3" becomes "now,4" and 4 is returned, with the timestamp
            // moving to now on every call; on another day it resets to "now,1".
            if (AdUtils2.isSameDay(oldTime, currentTime)) {
                var count = info[1].toLong()
                count++
                preferences.edit().putString("ad_click_count_current_day",
                    "$currentTime,$count").apply()
                return count
            } else {
                preferences.edit().putString("ad_click_count_current_day",
                    "$currentTime,1").apply()
                return 1
            }
        }

        // 获取广告总共已点击次数
        fun getLifetimeClickCount(context: Context): Long {
            val preferences = getPrefs(context)
            // The default of 0 makes the first call store and return 1.
            var count = preferences.getLong("ad_click_count_4_in_life", 0)
            count++
            preferences.edit().putLong("ad_click_count_4_in_life", count).apply()
            return count
        }

        // 获取广告每日已展示次数
        fun getDailyImpressionCount(context: Context): Long {
            val preferences = getPrefs(context)
            val data = preferences.getString("ad_impression_count_current_day", "")
            if (TextUtils.isEmpty(data)) {
                preferences.edit().putString("ad_impression_count_current_day",
                    "${System.currentTimeMillis()},1").apply()
                return 1
            }

            val info = data!!.split(",")
            val oldTime = info[0].toLong()
            val currentTime = System.currentTimeMillis()
            // Uses the same rollover as the click counter: a saved time from another day restarts
            // the count at 1.
            if (AdUtils2.isSameDay(oldTime, currentTime)) {
                var count = info[1].toLong()
                count++
                preferences.edit().putString("ad_impression_count_current_day",
                    "$currentTime,$count").apply()
                return count
            } else {
                preferences.edit().putString("ad_impression_count_current_day",
                    "$currentTime,1").apply()
                return 1
            }
        }

        // 获取广告总共已展示次数
        fun getLifetimeImpressionCount(context: Context): Long {
            val preferences = getPrefs(context)
            var count = preferences.getLong("ad_impression_count_4_in_life", 0)
            count++
            preferences.edit().putLong("ad_impression_count_4_in_life", count).apply()
            return count
        }
    }
}
