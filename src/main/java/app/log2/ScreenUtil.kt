package app.log2

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import java.util.concurrent.ConcurrentHashMap

/** Screen and lock state, and whether each pushed news item was shown on an unlocked screen. */
object ScreenUtil {

    @JvmField
    val instance = this

    private val newsStates = ConcurrentHashMap<String, Boolean>()

    fun isScreenInteractive(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    /** The screen is on and the keyguard is not showing. */
    fun isScreenUnlocked(context: Context): Boolean =
        isScreenInteractive(context) &&
            !(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked

    /** The device has a secure lock (PIN, pattern, password). */
    fun isDeviceSecure2(context: Context): Boolean =
        (context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isDeviceSecure

    fun setNewsState(newsId: String, screenUnlocked: Boolean) {
        newsStates[newsId] = screenUnlocked
    }

    /** "0" when the news was pushed on an unlocked screen, "1" when locked, "" when unknown. */
    fun getNewsState(newsId: String?): String {
        val unlocked = newsId?.let { newsStates[it] } ?: return ""
        return if (unlocked) "0" else "1"
    }

    /**
     * Wakes the screen for a push that keeps being posted while the screen is off (first pass
     * only), for a few seconds.
     */
    @Suppress("DEPRECATION")
    fun checkWakeScreen(context: Context, pushFrom: String, loopNum: Int) {
        if (loopNum != 0 || isScreenInteractive(context)) {
            return
        }
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = pm.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
            "localnews:push_$pushFrom"
        )
        wakeLock.acquire(3000L)
    }
}
