/*
 * Adapts a Facebook NativeBannerAd to the SDK's banner interface. Construction builds the renderer
 * and then calls initAd, which creates the Facebook ad and a load-config builder. The builder
 * carries a listener that turns Facebook callbacks into SDK load, click and impression events.
 * loadAd sends a request built from that builder, with an optional bid. getAdView inflates and
 * binds the view once, and destroyAd releases the Facebook ad.
 */
package com.dorroto.sdk.amberadsdk.facebook.banner

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IOnAdShowListener
import com.dorroto.sdk.amberadsdk.banner.base.AmberBannerAdImpl
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.value.EcpmUtil
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager
import com.dorroto.sdk.amberadsdk.view.AdViewWrapper
import com.facebook.ads.Ad
import com.facebook.ads.AdError as FBAdError
import com.facebook.ads.NativeAdBase
import com.facebook.ads.NativeAdListener
import com.facebook.ads.NativeBannerAd

class FBNativeBannerAd(context: Context, adConfig: BannerAdConfig) : AmberBannerAdImpl(
    context, adConfig
) {

    /**
     * Replaced on every initAd call; the renderer reads it through nativeBannerAd.
     */
    private var mNativeBannerAd: NativeBannerAd? = null

    private val mAdRender: FBNativeBannerAdRender

    val nativeBannerAd: NativeBannerAd?
        get() = mNativeBannerAd

    /**
     * Set in initAd, which init always runs, so loadAd can rely on it; every loadAd builds its
     * request from this same builder.
     */
    private lateinit var mAdLoadConfigBuilder: NativeAdBase.NativeAdLoadConfigBuilder

    init {
        mAdRender = FBNativeBannerAdRender(adConfig.listener as IOnAdShowListener<IAd>)
        initAd()
    }

    override fun initAd() {
        AmberAdLog.v("$TAG initAd placementId = $mSdkPlacementId")
        // Destroying any existing ad first means a repeated initAd leaves no earlier Facebook ad
        // alive.
        if (mNativeBannerAd != null) {
            mNativeBannerAd!!.destroy()
            mNativeBannerAd = null
        }
        mNativeBannerAd = NativeBannerAd(getAppContext(), mSdkPlacementId)
        mAdLoadConfigBuilder = mNativeBannerAd!!.buildLoadAdConfig()
            .withAdListener(object : NativeAdListener {
                override fun onMediaDownloaded(ad: Ad) {
                    // Native ad finished downloading all assets
                }

                override fun onError(ad: Ad, adError: FBAdError) {
                    // hasCallback makes whichever of onError and onAdLoaded arrives first the only
                    // load result reported; a later one of either kind is ignored.
                    if (!hasCallback) {
                        hasCallback = true
                        mAdListener.onAdLoadFailure(
                            com.dorroto.sdk.amberadsdk.ad.error.AdError.create(
                                this@FBNativeBannerAd, adError.errorCode, adError.errorMessage
                            )
                        )
                        mAnalyticsAdapter.sendAdError(adError.errorMessage)
                    }
                }

                override fun onAdLoaded(ad: Ad) {
                    if (!hasCallback) {
                        hasCallback = true
                        mAdListener.onAdLoadSuccess(this@FBNativeBannerAd)
                        mAdTrackListener.onAdLoadSuccess(this@FBNativeBannerAd)
                    }
                }

                override fun onAdClicked(ad: Ad) {
                    mAdListener.onAdClick(this@FBNativeBannerAd)
                    mAdTrackListener.onAdClick(this@FBNativeBannerAd)
                }

                // Unlike the load callbacks, this is not guarded by hasCallback; each call feeds
                // the tracker, the ad-value report and the UAC3 impression record.
                override fun onLoggingImpression(ad: Ad) {
                    // Native ad impression
                    mAdTrackListener.onAdImpression(this@FBNativeBannerAd)
                    EcpmUtil.trySendUserAdValue(this@FBNativeBannerAd)
                    UAC3EventManager.getInstance().tryAddAdImpressionInfo(this@FBNativeBannerAd)
                }
            })
    }

    /**
     * Passes an empty bid, which the isEmpty check in loadAd(bid) skips, so no bid is attached.
     */
    override fun loadAd() {
        loadAd("")
    }

    fun loadAdWithBid(bid: String) {
        loadAd(bid)
    }

    fun loadAd(bid: String?) {
        AmberAdLog.v("$TAG loadAd")
        // A null or empty bid leaves the builder unchanged.
        if (!TextUtils.isEmpty(bid)) mAdLoadConfigBuilder.withBid(bid)
        mAdListener.onAdRequest(this)
        mNativeBannerAd?.loadAd(mAdLoadConfigBuilder.build())
        mAdTrackListener.onAdRequest(this)
    }

    override fun getAdView(viewParent: ViewGroup?): View? {
        // The view is built only once and cached; later calls return the same view even when given
        // a different parent.
        if (adView == null) {
            adView = mAdRender.createAdView(getAppContext(), viewParent)
            // Wrapping happens before rendering so that the renderer receives the final view,
            // which its wrapper branch checks by id.
            if (adView !is AdViewWrapper) {
                adView = AdViewWrapper(getAppContext(), null, 0, adView, this)
            }
            mAdRender.renderAdView(adView!!, this)
        }
        return adView
    }

    override fun destroyAd() {
        mNativeBannerAd?.destroy()
        notifyAdDestroy()
    }
}
