/*
 * Loads one ad through the Fyber SDK for a given AdConfig. loadAd checks that the app id and
 * placement id are set, then asks the shared FyberAdPlatformCreator to initialize the SDK if it
 * has not yet reported success. It then hands itself to a loader chosen by adTypeId. Failures go
 * to adListener together with an AdError2 built from this ad.
 */
package ads.fyber

import android.text.TextUtils
import ads.controller.BaseAd
import ads.inneractive.InneractiveBannerAd
import ads.request.ChainAdRequest
import ads.error.AdError2
import com.lanbelor.ads.utils.LogUtils
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.config.AdConfig
import adtypethree.ExternalAd3
import adtypefour.ExternalAd4

class FyberAd : BaseAd {
    constructor(adManager: ChainAdRequest, adConfig: AdConfig) : super(adManager, adConfig)

    public override fun loadAd() {
        // Each failed check reports one failure and returns, so no SDK init or load follows.
        if (TextUtils.isEmpty(sdkAppId)) {
            LogUtils.logWarning(PlatformNames.getName(adPlatformId) + " " + AdFormatNames.getName(adTypeId) + " appId is null.")
            adListener.onAdLoadFailure(this, AdError2.create(this, "AppId is null"))
            return
        }
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning(PlatformNames.getName(adPlatformId) + " " + AdFormatNames.getName(adTypeId) + " placementId is null.")
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"))
            return
        }
        // The init call goes straight on to the load below; loadAd does not wait for its callback.
        if (!FyberAdPlatformCreator.getInstance().isInitializedSuccess) {
            val creator = FyberAdPlatformCreator.getInstance()
            val context = getContext()
            creator.init(context, sdkAppId)
        }
        // Any other id, for example 5, fails with that number in the message.
        when (adConfig.adTypeId) {
            2 -> {
                InneractiveBannerAd(this).loadAd()
            }

            3 -> {
                ExternalAd3(this).loadAd()
            }

            4 -> {
                ExternalAd4(this).loadAd()
            }

            else -> {
                adListener.onAdLoadFailure(this, AdError2.create(this, "Don't support AdTypeId:" + adConfig.adTypeId + "."))
            }
        }
    }
}
