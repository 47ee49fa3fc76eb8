/*
 * Keeps per-event counts and fired flags in one private preferences file, with the flags under a
 * "_status_" prefix, and reads the first-open time from the Flutter preferences file.
 */
package melnotra

import android.content.Context
import android.content.SharedPreferences

class MelnoTraStore(private val context: Context) {

    private val prefs = context.getSharedPreferences("user_value_record", Context.MODE_PRIVATE)

    fun getEventCount(name: String): Int {
        return prefs.getInt(name, 0)
    }

    fun setEventCount(name: String, count: Int) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putInt(name, count).apply()
    }

    fun isEventDisabled(eventName: String): Boolean {
        return prefs.getBoolean("_status_$eventName", false)
    }

    fun setEventDisabled(eventName: String, disabled: Boolean) {
        prefs.edit().putBoolean("_status_$eventName", disabled).apply()
    }

    /**
     * Returns 0 when the key is missing.
     */
    fun getFirstOpenTime(): Long {
        return getFlutterPrefs().getLong("flutter.key_first_open_time", 0)
    }

    fun getFlutterPrefs(): SharedPreferences {
        return context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
    }
}
