/*
 * Builds the shared key/value parameters attached to analytics events and memoises them in one map
 * guarded by its own lock. The first call fills the stable entries: ids, package, version, A/B
 * groups and install time. Every call then rewrites the user id, language and timezone entries and
 * returns a snapshot copy. The id helpers read the Flutter-side shared preferences file and fall
 * back to the device id library when no client id is stored.
 */
package app.log2

import android.content.Context
import android.os.Build
import com.renrafen.lib.device.DeviceId
import org.json.JSONObject

/**
 * Common analytics params, cached in paramsCache
 */
object AnalyticsParams2 {

    private val paramsCache = mutableMapOf<String, String>()

    /**
     * Build common params map
     */
    fun buildCommonParams(context: Context): Map<String, String> {
        // Locking on the cache itself serialises the one-time fill, so concurrent first calls
        // cannot both run the group assigners; toMap() returns a copy, so callers never see later
        // rewrites.
        synchronized(paramsCache) {
            if (paramsCache.isEmpty()) {
                paramsCache["uid"] = getUid(context)
                paramsCache["device_id"] = getClientId(context)
                paramsCache["pkg"] = context.packageName
                // A failed package lookup yields null, which is stored as an empty string.
                paramsCache["version_code"] = getVersionCode(context) ?: ""
                paramsCache["os_name"] = "Android"

                // A/B test groups; ab_test is derived from the test13 group
                paramsCache["test3_user_type"] = AbTestAssigner.assignDalsaNorGroup("flutter.test3_user_type")
                paramsCache["test4_user_type"] = AbTestAssigner.assignDalsaNorGroup("flutter.test4_user_type")
                paramsCache["test5_user_type"] = AbTestAssigner.assignGroupBy3000("flutter.test5_user_type")
                paramsCache["test6_user_type"] = AbTestAssigner.assignGroupBy3000("flutter.test6_user_type")
                val test13Group = AbTestAssigner.assignGroupBy4000("flutter.test13_user_type")

                // Maps the test13 group to a code: C gives "1", D gives "2", and A or B give "0".
                paramsCache["ab_test"] =
                    if (test13Group == "C") "1" else if (test13Group == "D") "2" else "0"

                paramsCache["first_install_time"] = getFirstInstallTime(context).toString()
            }
            // user_id, language and timezone are refreshed on every call
            paramsCache["user_id"] = getUserId(context)
            paramsCache["language"] = PushPrefs.localeRaw
            paramsCache["timezone"] = TimeUtils.getTimezoneHourOffset().toString()
            return paramsCache.toMap()
        }
    }

    fun getClientId(context: Context): String {
        val clientId = context
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.client_id", "")
        if (!clientId.isNullOrEmpty()) {
            return clientId
        }
        return DeviceId.getDeviceId(context)
    }

    /**
     * Same lookup as getClientId, but the device-id fallback carries an "LN" prefix, so uid and
     * device_id differ only when no client id is stored.
     */
    fun getUid(context: Context): String {
        val clientId = context
            .getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            .getString("flutter.client_id", "")
        if (!clientId.isNullOrEmpty()) {
            return clientId
        }
        return "LN" + DeviceId.getDeviceId(context)
    }

    /**
     * Once the login key exists, its value is returned as is, even when empty; otherwise the uid
     * is pulled from the stored user JSON and written back to that key, so later calls take the
     * first branch.
     */
    fun getUserId(context: Context): String {
        val flutterPrefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

        if (flutterPrefs.contains("flutter.login_user_id")) {
            return flutterPrefs.getString("flutter.login_user_id", "") ?: ""
        }

        val userJson = flutterPrefs.getString("flutter.user", "")
        var userId = ""
        if (!userJson.isNullOrEmpty()) {
            try {
                val userObj = JSONObject(userJson)
                // optString gives an empty string when uid is absent, and unparsable JSON also
                // leaves userId empty; that empty value is still written to the login key below.
                userId = userObj.optString("uid")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        flutterPrefs.edit().putString("flutter.login_user_id", userId).apply()
        return userId
    }

    private fun getVersionCode(context: Context): String? {
        return try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older releases only expose the int versionCode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                packageInfo.versionCode.toLong()
            }.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns 0 if the package lookup fails, which ends up as "0" in the params.
     */
    private fun getFirstInstallTime(context: Context): Long {
        return try {
            context.packageManager
                .getPackageInfo(context.packageName, 0)
                .firstInstallTime
        } catch (e: Exception) {
            e.printStackTrace()
            0L
        }
    }
}
