/*
 * Wraps a NativeAdSource in a NativeAdBinder that attaches asset views to an ad container.
 * create() takes the source's underlying ad and view. It returns a NativeAdViewBinder2 around that
 * view only when the ad is a Google NativeAd. Otherwise it returns null.
 */
package admob

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView

abstract class NativeAdBinder {
    abstract fun setHeadlineView(view: View?)
    abstract fun setBodyView(view: View?)
    abstract fun setCallToActionView(view: View?)
    abstract fun setIconView(view: View?)
    abstract fun setMediaView(view: MediaView?)
    abstract fun getContainer(): ViewGroup
    abstract fun bindNativeAd(source: NativeAdSource)

    companion object {
        @JvmStatic
        fun create(adSource: NativeAdSource?, context: Context): NativeAdBinder? {
            // A null source yields null before the context is used.
            if (adSource == null) {
                return null
            }
            val source = adSource.getNativeAd()
            // The view is created before the ad type is checked
            val view = adSource.createView(context)
            return if (source is NativeAd) {
                // The cast needs createView to return a NativeAdView for NativeAd sources, which
                // NativeAdWrapper does.
                NativeAdViewBinder2(view as NativeAdView)
            } else {
                null
            }
        }
    }
}
