/*
 * Runs a Facebook bidding auction for one ad slot, then loads the winning creative through the
 * matching Facebook ad class. loadAd validates the config, builds a bidder in
 * createStandaloneBidder and requests a bid. The bid callbacks are posted to sHandler before they
 * touch the listener or the config. A valid bid is stored, priced and reported to the bidding
 * listener, and then drives the format-specific load. notifyWinner and notifyLose act only on a
 * bid that loadAd has already stored, so they do nothing if called before a bid arrives.
 */
package com.dorroto.sdk.amberadsdk.facebook.bidding

import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.AmberAdSdk
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.facebook.FacebookAdPlatformCreator
import com.dorroto.sdk.amberadsdk.facebook.banner.FBNativeBannerAd
import com.dorroto.sdk.amberadsdk.facebook.interstitial.FacebookInterstitialAd
import com.dorroto.sdk.amberadsdk.facebook.native_.FacebookNativeAd
import com.dorroto.sdk.amberadsdk.facebook.reward_video.FBRewardVideoAd
import com.dorroto.sdk.amberadsdk.protocol.IBiddingExt
import com.dorroto.sdk.amberadsdk.protocol.OnBiddingListener
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.facebook.biddingkit.bidders.BidResponseCallback
import com.facebook.biddingkit.bidders.BidderWithNotifier
import com.facebook.biddingkit.facebook.bidder.FacebookBidder
import com.facebook.biddingkit.gen.BidWithNotification
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.facebook.biddingkit.utils.MultiAsyncTaskExecutor

/**
 * Works both as an ad controller, reporting through mAdConfig.listener, and as a bidding
 * participant through IBiddingExt, so the caller can rank its eCPM and then report the auction
 * outcome.
 */
class FBBiddingAdapter @Throws(AdException::class)
constructor(private val context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig), IBiddingExt {

    /**
     * Holds the last valid bid, stored only when both placement id and payload are non-empty; it
     * stays null after a failed or invalid bid.
     */
    private var mFBBidWithNotification: BidWithNotification? = null
    /**
     * Optional listener that loadAd calls once a valid bid arrives; it is never called for failed
     * or invalid bids.
     */
    private var mOnBiddingListener: OnBiddingListener? = null

    /**
     * Each early return reports exactly one onAdLoadFailure and never sends a bid request, so
     * callers get a single failure callback per rejected load.
     */
    override fun loadAd() {
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " appId is null.")
            mAdConfig.listener
                    .onAdLoadFailure(AdError.create(this, "AppId is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter
                    .getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " sdkPlacement is null.")
            mAdConfig.listener
                    .onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }
        // Banners are only supported for bidding with banner size 1001
        if (mAdConfig is BannerAdConfig
                && (mAdConfig as BannerAdConfig).bannerSize != 1001) {
            mAdConfig.listener
                    .onAdLoadFailure(AdError.create(this,
                            "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
            return
        }
        // A null bidder means the bidder token is empty or the ad type has no bid format in
        // createStandaloneBidder.
        val bidderWithNotifier = createStandaloneBidder()
        if (bidderWithNotifier == null) {
            mAdConfig.listener
                    .onAdLoadFailure(AdError.create(this, "Auction bidder Create is null."))
            return
        }
        // The response can arrive off the main thread, so both callbacks hand their work to
        // sHandler before touching listeners or mAdConfig.
        bidderWithNotifier.retrieveBidWithNotificationCompleted(object : BidResponseCallback {
            override fun handleBidResponse(bidResponse: BidWithNotification?) {
                sHandler.post(object : Runnable {
                    override fun run() {
                        if (bidResponse == null) {
                            mAdConfig.listener
                                    .onAdLoadFailure(AdError.create(this@FBBiddingAdapter, "facebook bidResponse is null."))
                            return
                        }
                        // A bid missing either the placement id or the payload is treated as
                        // invalid and never stored, so the notify methods will ignore it.
                        if (!TextUtils.isEmpty(bidResponse.getPlacementId())
                                && !TextUtils.isEmpty(bidResponse.getPayload())) {
                            mFBBidWithNotification = bidResponse
                            // The price is divided by 100 to get the eCPM, so a price of 250
                            // becomes 2.5.
                            setEcpm(bidResponse.getPrice() / 100.0)

                            // The bidding listener hears of success before the creative is loaded,
                            // so it can rank this bidder while the ad load is still running.
                            if (mOnBiddingListener != null) {
                                mOnBiddingListener!!.onSuccess(this@FBBiddingAdapter)
                            }

                            // In every branch mAdConfig is rebuilt with the placement id from the
                            // bid instead of the configured one, and the new config is passed to
                            // the ad object, which loads with the bid payload and reuses this
                            // controller's uniqueId.
                            when (mAdConfig.adTypeId) {
                                1 -> {
                                    mAdConfig = NativeAdConfig.newBuilder(mAdConfig)
                                            .sdkPlacementId(bidResponse.getPlacementId())
                                            .build()
                                    val facebookNativeAd = FacebookNativeAd(mOriginContext,
                                            mAdConfig as NativeAdConfig)
                                    facebookNativeAd.setUniqueId(uniqueId)
                                    facebookNativeAd.loadAdWithBid(bidResponse.getPayload())
                                }

                                2 -> {
                                    mAdConfig = BannerAdConfig.newBuilder(mAdConfig)
                                            .sdkPlacementId(bidResponse.getPlacementId())
                                            .build()
                                    val facebookNativeBannerAd = FBNativeBannerAd(mOriginContext,
                                            mAdConfig as BannerAdConfig)
                                    facebookNativeBannerAd.setUniqueId(uniqueId)
                                    facebookNativeBannerAd.loadAdWithBid(bidResponse.getPayload())
                                }

                                3 -> {
                                    mAdConfig = InterstitialAdConfig.newBuilder(mAdConfig)
                                            .sdkPlacementId(bidResponse.getPlacementId())
                                            .build()
                                    val facebookInterstitialAd = FacebookInterstitialAd(mOriginContext,
                                            mAdConfig as InterstitialAdConfig)
                                    facebookInterstitialAd.setUniqueId(uniqueId)
                                    facebookInterstitialAd.loadAdWithBid(bidResponse.getPayload())
                                }

                                4 -> {
                                    mAdConfig = RewardAdConfig.newBuilder(mAdConfig)
                                            .sdkPlacementId(bidResponse.getPlacementId())
                                            .build()
                                    val fbRewardVideoAd = FBRewardVideoAd(mOriginContext,
                                            mAdConfig as RewardAdConfig)
                                    fbRewardVideoAd.setUniqueId(uniqueId)
                                    fbRewardVideoAd.loadAdWithBid(bidResponse.getPayload())
                                }

                                else -> mAdConfig.listener
                                        .onAdLoadFailure(AdError.create(this@FBBiddingAdapter,
                                                "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
                            }
                        } else {
                            // Reached when the bid is non-null but lacks a placement id or
                            // payload; the bidding listener is not called in this case.
                            mAdConfig.listener
                                    .onAdLoadFailure(AdError.create(this@FBBiddingAdapter, "facebook bid is invalid."))
                        }
                    }
                })
            }

            // The bidder's error message is passed to AdError as given, including when it is null.
            override fun handleBidResponseFailure(errorMessage: String?) {
                sHandler.post(object : Runnable {
                    override fun run() {
                        mAdConfig.listener
                                .onAdLoadFailure(AdError.create(this@FBBiddingAdapter, errorMessage))
                    }
                })
            }
        })
    }

    override fun notifyWinner() {
        // The win notice runs on the bidding kit's general executor, off the calling thread, and
        // does nothing if no valid bid was stored.
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(object : Runnable {
            override fun run() {
                if (mFBBidWithNotification != null) {
                    mFBBidWithNotification!!.notifyWin()
                }
            }
        })
    }

    /**
     * Mirrors notifyWinner but sends the loss notice for the stored bid.
     */
    override fun notifyLose() {
        MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(object : Runnable {
            override fun run() {
                if (mFBBidWithNotification != null) {
                    mFBBidWithNotification!!.notifyLoss()
                }
            }
        })
    }

    /**
     * Replaces any earlier listener; passing null stops success notices for later bids.
     */
    override fun setOnBiddingListener(listener: OnBiddingListener?) {
        this.mOnBiddingListener = listener
    }

    /**
     * Returns null rather than throwing when no bidder token is available or the ad type has no
     * matching bid format, and loadAd turns that null into a load failure.
     */
    private fun createStandaloneBidder(): BidderWithNotifier? {
        val instance = AmberAdSdk.getInstance()
        // 50001 is the Facebook platform creator key
        val facebookAdPlatformCreator = instance.adPlatformCreators[50001] as FacebookAdPlatformCreator
        // The bidder token is read from the registered platform creator on every call, so a token
        // set after construction is still picked up.
        val bidderToken = facebookAdPlatformCreator.bidderToken
        if (TextUtils.isEmpty(bidderToken)) {
            return null
        }
        val adBidFormat: FacebookAdBidFormat
        // Ad type ids 1 to 4 map to native, native banner, interstitial and rewarded video,
        // matching the load branches in loadAd.
        adBidFormat = when (adConfig.adTypeId) {
            1 -> FacebookAdBidFormat.NATIVE
            2 -> FacebookAdBidFormat.NATIVE_BANNER
            3 -> FacebookAdBidFormat.INTERSTITIAL
            4 -> FacebookAdBidFormat.REWARDED_VIDEO
            else -> return null
        }
        // The bidder is built from the config's app id and placement id, and test mode follows the
        // SDK-wide isTestAd flag.
        return FacebookBidder.Builder(adConfig.sdkAppId, adConfig.sdkPlacementId,
                adBidFormat, bidderToken).setTestMode(AmberAdSdk.getInstance().isTestAd).buildWithNotifier()
    }
}
