/*
 * Checks a Smaato ad request and passes it to a banner or interstitial ad object. Unlike the
 * PubNative controller, loadAd checks only the placement id and needs neither an app id nor an
 * Activity. A rejected request is reported through the config listener's onAdLoadFailure rather
 * than as a thrown error.
 */
package com.dorroto.sdk.amberadsdk.smaato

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
import com.dorroto.sdk.amberadsdk.smaato.banner.SmattoBannerAd
import com.dorroto.sdk.amberadsdk.smaato.interstitial.SmaatoInterstitialAd
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog

class SmattoController @Throws(AdException::class) constructor(context: Context, adConfig: BaseAdConfig) : BaseAdController(context, adConfig) {
    val context: Context

    init {
        this.context = context
    }

    override fun loadAd() {
        // Null and empty placement ids both end the load here.
        if (TextUtils.isEmpty(mSdkPlacementId)) {
            AmberAdLog.w(AdTypeNameGetter.getTypeName(mAdTypeId) + " " + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + " placementId is null.")
            mAdConfig.listener.onAdLoadFailure(AdError.create(this, "placementId is null"))
            return
        }
        // Type 2 builds a banner and type 3 an interstitial, each from mOriginContext and given
        // uniqueId before loadAd. The casts expect the config class to match the type id.
        when (mAdConfig.adTypeId) {
            2 -> {
                val smattoBannerAdConfig = mAdConfig as BannerAdConfig
                val smattoBannerAd = SmattoBannerAd(mOriginContext, smattoBannerAdConfig)
                smattoBannerAd.setUniqueId(uniqueId)
                smattoBannerAd.loadAd()
            }
            3 -> {
                val smaatoInterstitialAdConfig = mAdConfig as InterstitialAdConfig
                val smaatoInterstitialAd = SmaatoInterstitialAd(mOriginContext, smaatoInterstitialAdConfig)
                smaatoInterstitialAd.setUniqueId(uniqueId)
                smaatoInterstitialAd.loadAd()
            }
            else -> mAdConfig.listener.onAdLoadFailure(
                    AdError.create(this, "Don't support AdTypeId:" + mAdConfig.adTypeId + "."))
        }
    }
}
