/*
 * Hides a native ad behind text, icon, view-creation and destroy calls. wrap() adapts a Google
 * NativeAd into a NativeAdWrapper and returns null for any other object.
 */
package admob

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd

abstract class NativeAdSource {
    abstract fun getHeadline(): String?
    abstract fun getBody(): String?
    abstract fun getCallToAction(): String?
    abstract fun getIcon(): NativeAd.Image?
    abstract fun getNativeAd(): Any?
    abstract fun createView(context: Context): View?
    abstract fun destroy()

    companion object {
        fun wrap(source: Any): NativeAdSource? {
            return if (source is NativeAd) {
                NativeAdWrapper(source)
            } else {
                null
            }
        }
    }
}
