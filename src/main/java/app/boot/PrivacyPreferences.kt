/*
 * Keeps the privacy-consent flag in the preferences file of Flutter's shared_preferences plugin,
 * whose keys carry a "flutter." prefix, and reconciles it with a PrivacyManager.
 */
package app.boot

import android.content.Context
import android.content.SharedPreferences
import com.renrafen.lib.statistical.privacy.PrivacyManager

/**
 * Privacy agreement flag kept in the Flutter SharedPreferences
 */
class PrivacyPreferences(val context: Context) {

    companion object

    /**
     * Looked up again on every access instead of being cached.
     */
    val preferences: SharedPreferences get() = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)

    fun hasPrivacyKey() = preferences.contains("flutter.key_agree_privacy")

    var agreePrivacy: Boolean
        get() = preferences.getBoolean("flutter.key_agree_privacy", false)
        set(value) = preferences.edit().putBoolean("flutter.key_agree_privacy", value).commit().let { Unit }

    /**
     * A missing key is first seeded from the manager; after that the stored flag wins and is
     * pushed to the manager only when the two disagree.
     */
    fun syncWithPrivacyManager(privacyManager: PrivacyManager) {
        if (!hasPrivacyKey()) agreePrivacy = privacyManager.isUserAgreeAuthorizeDataCollection(context)
        if (agreePrivacy != privacyManager.isUserAgreeAuthorizeDataCollection(context)) {
            privacyManager.setUserAgreeAuthorizeDataCollection(context, agreePrivacy)
        }
    }
}
