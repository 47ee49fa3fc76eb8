/*
 * Loads one Facebook ad by choosing a concrete ad class from the config's ad type id. loadAd first
 * requires a placement id. It then builds a new native, native-banner, interstitial or rewarded
 * video ad, copies this controller's uniqueId onto it and starts its load. The new ad object is
 * held only in a local variable. Every refusal is reported through the config listener's
 * onAdLoadFailure rather than thrown.
 */
package com.dorroto.sdk.amberadsdk.facebook

import android.content.Context
import android.text.TextUtils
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
import com.dorroto.sdk.amberadsdk.facebook.banner.FBNativeBannerAd
import com.dorroto.sdk.amberadsdk.facebook.interstitial.FacebookInterstitialAd
import com.dorroto.sdk.amberadsdk.facebook.native_.FacebookNativeAd
import com.dorroto.sdk.amberadsdk.facebook.reward_video.FBRewardVideoAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

/**
 * Facebook Audience Network SDK
 */
class FBController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {

    override fun loadAd() {
        // TextUtils.isEmpty treats null and "" alike, so either one ends the call here after a
        // warning log and a failure callback, and no ad object is created.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            val error = String.format("%s %s placementId is null."
                    , AdTypeNameGetter.getTypeName(mAdTypeId), AdPlatformNameGetter.getPlatformName(mAdPlatformId))
            AmberAdLog.w(error)
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }
        // Each branch casts mAdConfig to the config class its ad needs; if the config's class does
        // not match its type id, the cast throws ClassCastException.
        when (mAdConfig.adTypeId) {
            1 -> {
                val fbNativeAd = FacebookNativeAd(mOriginContext, mAdConfig as NativeAdConfig)
                // uniqueId is set before loadAd starts, so the child ad already holds this
                // controller's id while it loads.
                fbNativeAd.uniqueId = uniqueId
                fbNativeAd.loadAd()
            }
            2 -> {
                val bannerAdConfig = mAdConfig as BannerAdConfig
                // Banner size 1001 is the only size handled here; any other size fails through the
                // listener instead of loading.
                when (bannerAdConfig.bannerSize) {
                    // only native banner size is supported
                    1001 -> {
                        val fbNativeBannerAd = FBNativeBannerAd(mOriginContext, mAdConfig as BannerAdConfig)
                        fbNativeBannerAd.uniqueId = uniqueId
                        fbNativeBannerAd.loadAd()
                    }
                    else -> {
                        mAdConfig.listener
                                .onAdLoadFailure(AdError.create(this,
                                        "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
                    }
                }
            }
            3 -> {
                val fbInterstitialAd = FacebookInterstitialAd(mOriginContext, mAdConfig as InterstitialAdConfig)
                fbInterstitialAd.uniqueId = uniqueId
                fbInterstitialAd.loadAd()
            }
            4 -> {
                val fbRewardVideoAd = FBRewardVideoAd(mOriginContext, mAdConfig as RewardAdConfig)
                fbRewardVideoAd.uniqueId = uniqueId
                fbRewardVideoAd.loadAd()
            }
            else -> mAdConfig.listener
                    .onAdLoadFailure(AdError.create(this,
                            "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
        }
    }

}
