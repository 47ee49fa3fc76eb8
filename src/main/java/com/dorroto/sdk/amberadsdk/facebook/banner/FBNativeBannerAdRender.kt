/*
 * Turns a loaded Facebook native banner into an on-screen view, using a fixed layout and view IDs
 * held in the binder. createAdView inflates that layout, and renderAdView must then be given the
 * resulting view to fill. Rendering binds the ad's text and icon into the holder's views and
 * registers them for interaction. When the view is the SDK wrapper, it also adds the ad-options
 * view, and it finishes by starting impression tracking with the listener.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.dorroto.sdk.amberadsdk.Constant
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener
import com.dorroto.sdk.amberadsdk.analytics.impression.ImpressionHelper
import com.dorroto.sdk.amberadsdk.impl.R
import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdLayout

class FBNativeBannerAdRender(private val listener: IOnAdShowListener<IAd>) {

    /**
     * Maps the layout's view IDs to the holder's slots; the privacy-information slot is where the
     * ad-options view is later placed.
     */
    private val mViewBinder: AmberViewBinder = AmberViewBinder.Builder(R.layout._default_flow_banner_ad_layout_50)
        .titleId(R.id.mFlowBannerTitleTv)
        .textId(R.id.mFlowBannerDescTv)
        .mainImageId(R.id.mFlowBannerMainIv)
        .iconImageId(R.id.mFlowBannerIconIv)
        .callToActionId(R.id.mFlowBannerCtaTv)
        .privacyInformationIconImageId(R.id._ad_options_view)
        .build()

    fun createAdView(context: Context, viewGroup: ViewGroup?): View {
        // Clears the parent first; inflating with attachToRoot false uses the parent only for
        // layout params and leaves attaching the view to the caller.
        viewGroup?.removeAllViews()
        val layoutInflater = LayoutInflater.from(context)
        return layoutInflater.inflate(mViewBinder.layoutId, viewGroup, false)
    }

    fun renderAdView(adView: View, fbNativeBannerAd: FBNativeBannerAd) {
        val viewHolder = AmberNativeViewHolder.fromViewBinder(adView, mViewBinder)
        updateAdLayout(viewHolder, fbNativeBannerAd, adView)
    }

    private fun updateAdLayout(
        viewHolder: AmberNativeViewHolder,
        fbNativeBannerAd: FBNativeBannerAd,
        adView: View
    ) {
        val mainView = viewHolder.mMainView
        val context = mainView.context
        val nativeBannerAd = fbNativeBannerAd.nativeBannerAd
        // With no Facebook ad present, the view is left unbound and no impression tracking starts.
        nativeBannerAd?.let {
            // Drops any earlier registration, so rendering the same ad again does not leave stale
            // interaction targets.
            it.unregisterView()

            val imageView = viewHolder.mIconImageView
            // A MediaView takes the icon placeholder's place because it is the icon view handed to
            // registerViewForInteraction.
            val nativeAdIcon = MediaView(context) // render the icon
            imageView?.let {
                ViewHolderHelper.toReplaceView(it, nativeAdIcon)
                viewHolder.mIconImageView = it
            }

            viewHolder.mTitleView?.let { it.text = nativeBannerAd.advertiserName }

            viewHolder.mDescriptionView?.let { it.text = nativeBannerAd.adBodyText }

            viewHolder.mCallToActionView?.let {
                // Falls back to a fixed label when the ad gives no call-to-action text.
                it.text = nativeBannerAd.adCallToAction ?: "Learn More"
            }

            // Registers the main view, with the call-to-action as its clickable view and the
            // MediaView as the icon.
            nativeBannerAd.registerViewForInteraction(
                viewHolder.mMainView, nativeAdIcon, listOf(viewHolder.mCallToActionView)
            )

            // AdOptionsView needs a NativeAdLayout, so in the wrapper case the wrapped child is
            // moved into a new NativeAdLayout, which then takes the child's place in the frame.
            if (adView is FrameLayout &&
                adView.id == Constant.WRAPPER_VIEW_ID
            ) {
                val frameLayout = adView as FrameLayout?
                val wrapperView = frameLayout!!.getChildAt(0)
                frameLayout.removeView(wrapperView)
                val nativeAdLayout = NativeAdLayout(context)

                nativeAdLayout.addView(wrapperView)
                frameLayout.addView(nativeAdLayout)

                val optionsView =
                    AdOptionsView(context, nativeBannerAd as NativeAdBase, nativeAdLayout)
                // The options view replaces the ad-choices placeholder.
                ViewHolderHelper.toReplaceView(viewHolder.mAdChoicesImageView, optionsView)
            }

            // Impressions are recorded against the main view and reported to the listener.
            val helper = ImpressionHelper(fbNativeBannerAd, listener)
            helper.startRecordImpression(viewHolder.mMainView)
        }
    }
}
