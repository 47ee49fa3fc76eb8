/*
 * Starts an InMobi ad load only after checking that a placement ID is set and the InMobi SDK is
 * initialized. It then hands off to a loader chosen by the configured ad type id. Each failed
 * check reports through adListener.onAdLoadFailure and returns, so no loader is created. Ids 1, 2
 * and 3 go to NativeAdController, InMobiBannerLoader and InMobiInterstitialAd, each built with
 * this object.
 */
package ads.inmobi3

import ads.adapter.AdHolder
import android.text.TextUtils
import com.inmobi.sdk.InMobiSdk
import com.lanbelor.ads.utils.LogUtils
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.config.AdConfig
import ads.controller.BaseAd
import com.lanbelor.ads.excetion.AdException
import ads.error.AdError2
import ads.inmobi1.InMobiBannerLoader
import ads.inmobi2.NativeAdController
import ads.inmobi.InMobiInterstitialAd

class InMobiAdLoader @Throws(AdException::class) constructor(adManager: AdHolder, adConfig: AdConfig) : BaseAd(adManager, adConfig) {
    public override fun loadAd() {
        // TextUtils.isEmpty treats both a null and a zero-length placement ID as missing.
        if (TextUtils.isEmpty(effectiveSdkPlacementId)) {
            LogUtils.logSevere(AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " placementId is null.")
            adListener.onAdLoadFailure(
                this,
                AdError2.create(
                    this,
                    "placementId is null"
                )
            )
            return
        }

        if (!InMobiSdk.isSDKInitialized()) {
            LogUtils.logWarning(PlatformNames.getName(adPlatformId) + " SDK is not initialized")
            adListener.onAdLoadFailure(this, AdError2.create(this, "SDK not initialized"))
            return
        }

        // Delegate to the loader matching the configured ad type id
        when (adConfig.adTypeId) {
            1 -> {
                NativeAdController(this).loadAd()
            }

            2 -> {
                InMobiBannerLoader(this).loadAd()
            }

            3 -> {
                InMobiInterstitialAd(this).loadAd()
            }

            else -> {
                // For example, adTypeId 4 fails with the message "Don't support AdTypeId:4.".
                adListener.onAdLoadFailure(
                    this,
                    AdError2.create(
                        this,
                        "Don't support AdTypeId:" + adConfig.adTypeId + "."
                    )
                )
            }
        }
    }
}
