/*
 * Answers device checks for push handling from build constants read once when the object loads. It
 * reports whether the brand and SDK pair needs a notification workaround, and whether a Samsung
 * device on Android 11 or later is sitting with its screen locked.
 */
package app.log2

import android.content.Context
import android.os.Build

/**
 * Device detection utilities for push notifications.
 * Provides brand/model/SDK checks and a Samsung screen lock check.
 */
object DeviceInfo {
    val brand: String = Build.BRAND
    val model: String = Build.MODEL
    val sdkInt: Int = Build.VERSION.SDK_INT

    fun isSdkInRange24To27(): Boolean = sdkInt in intArrayOf(24, 25, 26, 27)
    fun isVivoAffected(): Boolean = sdkInt in intArrayOf(26, 27)

    fun isOppoExempt(): Boolean {
        return false
    }

    /**
     * Brand is matched case-insensitively: a Xiaomi or Redmi on SDK 28 returns true, a Samsung on
     * SDK 28 returns false, and OPPO or any unlisted brand always returns false.
     */
    fun needsNotificationWorkaround(): Boolean {
        AppLogger.logInfo("DeviceUtil", "brand: $brand model: $model sdkInt: $sdkInt")
        return when (brand.lowercase()) {
            "xiaomi", "redmi" -> isSdkInRange24To29()
            "moto", "motorola" -> isSdkInRange24To27()
            "vivo" -> isVivoAffected()
            "samsung" -> isSdkInRange26To27()
            "oppo" -> isOppoExempt()
            else -> false
        }
    }

    private fun isSdkInRange26To27(): Boolean = sdkInt in intArrayOf(26, 27)
    private fun isSdkInRange24To29(): Boolean = sdkInt in intArrayOf(24, 25, 26, 27, 28, 29)

    val manufacturer: String get() = Build.MANUFACTURER?.trim().orEmpty()

    fun isSamsung(): Boolean =
        manufacturer.lowercase().contains("samsung")

    /**
     * Uses the manufacturer string, not brand, and requires all three conditions: screen not
     * unlocked, Samsung manufacturer, and SDK at least 30.
     */
    fun isSamsungScreenRestricted(context: Context): Boolean {
        val isScreenOff = !ScreenUtil.isScreenUnlocked(context)
        return isScreenOff && isSamsung() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }
}
