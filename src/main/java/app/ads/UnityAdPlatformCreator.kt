/*
 * Registers Unity Ads as an ad platform in the SDK. It reports the platform's name, ids and
 * version code, and builds a load adapter for each ad config. It forwards consent flags to Unity
 * metadata and runs SDK initialization. Init progress and a consent task callback live in one
 * UnitySdkState held in the companion. startInit marks that state as initializing until the init
 * callback reports success or failure.
 */
package app.ads

import android.content.Context
import com.lanbelor.ads.AbstractAdPlatformCreator
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.bidding.BiddingLoadRules
import com.lanbelor.ads.excetion.AdException
import com.lanbelor.ads.utils.AdUtils2
import com.unity3d.ads.metadata.MetaData
import ads.AdBidRequest
import ads.UnitySdkState
import ads.config.AdConfig
import ads.controller.AdController
import ads.controller.BaseAd
import adinit.AdCallback2
import ads.error.AdError2
import ads.request.ChainAdRequest
import sdk.SdkConfig
import task.runner.TaskCallback

class UnityAdPlatformCreator : AbstractAdPlatformCreator() {

    override fun getName(): String {
        return "unity"
    }

    override fun buildAdapter(manager: ChainAdRequest, adConfig: AdConfig): AdController? {
        // Bidding platform ids get an AdBidRequest; every other config gets a UnityRewardedAd.
        val isBidding = BiddingLoadRules.isBiddingPlatform(adConfig.adPlatformId)
        var ad: BaseAd? = null
        try {
            ad = if (isBidding) {
                AdBidRequest(manager, adConfig)
            } else {
                UnityRewardedAd(manager, adConfig)
            }
        } catch (e: AdException) {
            // an adapter that cannot be built is returned as null
        }
        return ad
    }

    override fun getPlatformId(): Int {
        return 50033
    }

    override fun getSdkVersionCode(): Int {
        return AdUtils2.getMetaDataInt("LIB_AD_UNITY_VERSION_CODE")
    }

    override fun getPriority(): Int {
        return 50036
    }

    override fun setConsentStatus(context: Context, isEEA: Boolean, isCalifornia: Boolean) {
        val metaData = MetaData(context)
        // isEEA is written to gdpr.consent and isCalifornia to privacy.consent, and both take
        // effect together on commit.
        metaData["gdpr.consent"] = isEEA
        metaData["privacy.consent"] = isCalifornia
        metaData.commit()
    }

    override fun startInit(context: Context, gameId: String?) {
        SdkConfig.setup(context)
        sdkState.setInitializing(true)
        // Any callback stored earlier through updateConsent is dropped when init starts.
        sdkState.setCallback(null)
        UnityAdsInitializer.getInstance().initialize(context, gameId, object: AdCallback2 {
            override fun onInitStart() {
            }

            override fun onInitFailure(adTypeId: Int, error: AdError2) {
                // The initializing flag is cleared before listeners are notified, so they see init
                // as finished.
                sdkState.setInitializing(false)
                notifyInitFailed(error)
            }

            override fun onInitSuccess(adTypeId: Int) {
                sdkState.setInitializing(false)
                notifyInitSucceeded()
            }
        })
    }

    @Synchronized
    fun updateConsent(callback: TaskCallback?) {
        sdkState.setCallback(callback)
    }

    @Synchronized
    fun clearConsent() {
        sdkState.reset()
    }

    companion object {
        /**
         * Held in the companion, so every instance reads and writes this same state.
         */
        private val sdkState: UnitySdkState = UnitySdkState()

        /**
         * The creator is looked up in the SDK registry under the same id that getPlatformId
         * returns. The cast throws if that entry is missing or is of another type.
         */
        @JvmStatic
        val instance: UnityAdPlatformCreator
            get() = AmberAdSdk.getInstance().getAdPlatformCreators()[50033] as UnityAdPlatformCreator
    }
}
