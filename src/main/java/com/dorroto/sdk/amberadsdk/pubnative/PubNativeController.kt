/*
 * Checks a PubNative ad request and hands it to the matching ad object. loadAd checks three things
 * in order: the Activity requirement for interstitials, the app id and the placement id. Each
 * failed check reports onAdLoadFailure through the config's listener and stops. A request that
 * passes creates a banner for type 2 or an interstitial for type 3, tags it with this controller's
 * uniqueId and then loads it.
 */
package com.dorroto.sdk.amberadsdk.pubnative

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.common.AdPlatformNameGetter
import com.dorroto.sdk.amberadsdk.common.AdTypeNameGetter
import com.dorroto.sdk.amberadsdk.excetion.AdException
import com.dorroto.sdk.amberadsdk.pubnative.banner.PubNativeBannerAd
import com.dorroto.sdk.amberadsdk.pubnative.interstitial.PubNativeInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class PubNativeController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig): BaseAdController(context, adConfig) {

    /**
     * The constructor's context, kept only for the Activity check; the ad objects themselves are
     * built with mOriginContext.
     */
    val context: Context

    init {
        this.context = context
    }


    override fun loadAd() {
        // interstitial (type 3) needs an Activity context
        if (mAdConfig.adTypeId == 3 && context !is Activity) {
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "activity is null"))
            return
        }
        // TextUtils.isEmpty treats both null and an empty string as missing, so either one ends
        // the load here.
        if (TextUtils.isEmpty(mSdkAppId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " appId is null.")
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "appId is null"))
            return
        }
        if (TextUtils.isEmpty(mSdkPlacementId)){
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }
        // The casts assume that a config with adTypeId 2 is a BannerAdConfig and one with 3 is an
        // InterstitialAdConfig. Any other id, such as 1, fails with a message that names that id.
        when (mAdConfig.adTypeId) {
            2 -> {
                val bannerAdConfig = mAdConfig as BannerAdConfig
                val bannerAd = PubNativeBannerAd(mOriginContext, bannerAdConfig)
                bannerAd.setUniqueId(uniqueId)
                bannerAd.loadAd()
            }
            3 -> {
                val interstitialAdConfig = mAdConfig as InterstitialAdConfig
                val interstitialAd = PubNativeInterstitialAd(mOriginContext, interstitialAdConfig)
                interstitialAd.setUniqueId(uniqueId)
                interstitialAd.loadAd()
            }
            else -> mAdConfig.listener.onAdLoadFailure(
                    AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
        }
    }
}
