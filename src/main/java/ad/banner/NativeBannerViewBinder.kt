/*
 * Inflates and fills the view for an FbNativeBannerAd. createAdView inflates the layout, then
 * bindAdView finds its slots through AdViewHolder and populateAdView copies the SDK ad's text into
 * them and registers the container with the SDK. When getNativeBannerAd returns null, the holder
 * is left unfilled.
 */
package ad.banner

import ads.view.AdViewHolder
import ads.view.AdViewStyle
import ads.view.ViewReplacer
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.ads.platform.AdConstants
import click.ClickTracker
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdLayout
import com.lanbelor.ads.impl.R
import ads.listener.AdInteractionListener

internal class NativeBannerViewBinder(private val interactionListener: AdInteractionListener) {

    /**
     * Maps the layout resource to the ids of its title, body, icon, media, action and close slots;
     * the close slot later becomes the ad options view.
     */
    private val viewBinder = AdViewStyle.AdViewStyleBuilder(R.layout._default_flow_banner_ad_layout_50)
        .setTitleId(R.id.mFlowBannerTitleTv)
        .setBodyId(R.id.mFlowBannerDescTv)
        .setIconId(R.id.mFlowBannerMainIv)
        .setMediaId(R.id.mFlowBannerIconIv)
        .setActionId(R.id.mFlowBannerCtaTv)
        .setCloseId(R.id._ad_options_view).build()

    fun createAdView(context: Context, parent: ViewGroup?): View {
        // Clears the parent, then inflates without attaching, so the caller decides where the new
        // view is added.
        parent?.removeAllViews()
        val itemView = LayoutInflater.from(context).inflate(viewBinder.containerId, parent, false)
        return itemView
    }

    fun bindAdView(adView: View, fbNativeBannerAd: FbNativeBannerAd) {
        val adViewHolder = AdViewHolder.bind(adView, viewBinder)
        populateAdView(adViewHolder, fbNativeBannerAd, adView)
    }

    fun populateAdView(holder: AdViewHolder, nativeBannerAd: FbNativeBannerAd, adView: View) {
        val context = holder.container.context
        nativeBannerAd.getNativeBannerAd()?.run {
            // Drops any earlier registration before this container is registered again.
            unregisterView()
            val realMediaView = MediaView(context)
            holder.mediaView?.let {
                ViewReplacer.replaceView(it, realMediaView)
                holder.mediaView = realMediaView
            }
            holder.titleView?.text = this.advertiserName
            holder.bodyView?.text = this.adBodyText
            // Falls back to "Learn More" when the SDK gives no call-to-action text.
            holder.actionView?.text = this.adCallToAction ?: "Learn More"
            // Only the action view is passed as clickable, together with the container and the
            // media view.
            registerViewForInteraction(holder.container, realMediaView, listOf(holder.actionView))
            // Only for a FrameLayout with the id AdConstants.defaultCode: its first child moves
            // into a NativeAdLayout that takes its place, because AdOptionsView is given that
            // layout, and the options view then replaces the close placeholder.
            if (adView is FrameLayout && adView.id == AdConstants.defaultCode) {
                // 把原广告视图包进 NativeAdLayout，用于放置 AdOptionsView
                val wrapper = adView as FrameLayout
                val realAdView = wrapper.getChildAt(0)
                wrapper.removeView(realAdView)
                val adOptionsParent = NativeAdLayout(context)
                adOptionsParent.addView(realAdView)
                wrapper.addView(adOptionsParent)
                val closeView = AdOptionsView(context, this, adOptionsParent)
                ViewReplacer.replaceView(holder.closeView, closeView)
            }
            val tracker = ClickTracker(nativeBannerAd, this@NativeBannerViewBinder.interactionListener)
            tracker.track(holder.container)
        }
    }

}
