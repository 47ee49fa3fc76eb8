/*
 * Supplies FbNativeBannerAd's simple class name as a shared log tag.
 */
package ad.banner

internal object NativeBannerLog {
    private val TAG = FbNativeBannerAd::class.java.simpleName

    fun getTag(): String {
        return TAG
    }
}
