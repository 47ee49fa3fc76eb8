/*
 * Gives key-value access to SharedPreferences. init must run before any other call, because
 * context is lateinit. Push times and the alive timestamp live in this object's own file. The user
 * group and the notification switch are read from the separate "FlutterSharedPreferences" file,
 * using keys that start with "flutter.".
 */
package com.ixvoro.local.news

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlin.random.Random

object AppPrefs {

    private const val PREFS_NAME = "app_prefs"
    private lateinit var context: Context
    private const val PREFS_KEY_UNIVERSAL_ALIVE = "prefs_universal_alive"
    private const val PREFS_KEY_PUSH_MORNING = "prefs_push_morning"
    private const val PREFS_KEY_PUSH_OTHER = "prefs_push_other"

    fun init(context: Context) {
        // The application context is stored instead of the caller's context.
        this.context = context.applicationContext
    }

    private fun getPreference(): SharedPreferences {
        // Each call fetches the preferences again; nothing is cached here.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    /**
     * apply() writes in the background, and a read straight after sees the new value in memory.
     */
    fun savePushTimeForMorning(time: Long) =
            getPreference().edit().putLong(PREFS_KEY_PUSH_MORNING, time).apply()

    /**
     * Returns 0 when no time has been saved.
     */
    fun getPushTimeForMorning() = getPreference().getLong(PREFS_KEY_PUSH_MORNING, 0L)

    fun savePushTimeForOther(time: Long) =
            getPreference().edit().putLong(PREFS_KEY_PUSH_OTHER, time).apply()

    fun getPushTimeForOther() = getPreference().getLong(PREFS_KEY_PUSH_OTHER, 0L)

    /**
     * Picks A, B or C at random on the first call and saves it. Every later call reads back the
     * same letter.
     */
    fun getUserType(): String {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val key = "flutter.user_abc_test"
        var userTag = prefs.getString(key, null)
        if (userTag == null) {
            userTag = when (Random.nextInt(3)) {
                0 -> "A"
                1 -> "B"
                else -> "C"
            }
            prefs.edit().putString(key, userTag).apply()
        }
        Log.d("test", "getUserType: $userTag")
        return userTag
    }

    fun isOpenPush(): Boolean {
        val prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        val key = "flutter.key_notificaiton"
        // Returns true when the key is missing, so notifications count as on until they are
        // switched off.
        return prefs.getBoolean(key, true)
    }

    fun getLastSendAliveTime(): Long {
        return getPreference().getLong(PREFS_KEY_UNIVERSAL_ALIVE, 0L)
    }

    fun saveLastSendAliveTime(time: Long) {
        getPreference().edit().putLong(PREFS_KEY_UNIVERSAL_ALIVE, time).apply()
    }
}
