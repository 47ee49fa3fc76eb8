/*
 * Forwards each asset view to one wrapped NativeAdView and exposes that same view as the
 * container. bindNativeAd then hands the ad itself to the NativeAdView.
 */
package admob

import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

class NativeAdViewBinder2(private val adView: NativeAdView) : NativeAdBinder() {
    override fun setHeadlineView(view: View?) {
        adView.setHeadlineView(view)
    }

    override fun setBodyView(view: View?) {
        adView.setBodyView(view)
    }

    override fun setCallToActionView(view: View?) {
        adView.setCallToActionView(view)
    }

    override fun setIconView(view: View?) {
        adView.setIconView(view)
    }

    override fun setMediaView(view: MediaView?) {
        adView.setMediaView(view)
    }

    override fun getContainer(): ViewGroup {
        return adView
    }

    override fun bindNativeAd(source: NativeAdSource) {
        // Throws ClassCastException if the source's ad is not a NativeAd; sources built by
        // NativeAdSource.wrap() always meet this.
        val nativeAd = source.getNativeAd() as NativeAd
        adView.setNativeAd(nativeAd)
    }
}
