/*
 * Adapts a Google NativeAd to NativeAdSource, passing the asset getters and destroy straight
 * through. createView builds one NativeAdView on the first call and caches it, so later calls
 * return that same view even if given another context.
 */
package admob

import android.content.Context
import android.view.View
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdWrapper(private val nativeAd: NativeAd) : NativeAdSource() {
    private var adView: NativeAdView? = null
    override fun getHeadline(): String? {
        return nativeAd.getHeadline()
    }

    override fun getBody(): String? {
        return nativeAd.getBody()
    }

    override fun getCallToAction(): String? {
        return nativeAd.getCallToAction()
    }

    override fun getIcon(): NativeAd.Image? {
        return nativeAd.getIcon()
    }

    override fun getNativeAd(): Any {
        return nativeAd
    }

    override fun destroy() {
        nativeAd.destroy()
    }

    override fun createView(context: Context): View {
        // Copying the mutable property to a local lets the null check smart-cast it.
        var adView = adView
        if (adView == null) {
            adView = NativeAdView(context)
            this.adView = adView
        }
        return adView
    }
}
