/*
 * Loads an InMobi ad for one config. It first checks the placement id and SDK state; if either
 * check fails, it reports the failure to adListener and stops. Otherwise it hands the load to a
 * banner or interstitial loader chosen by type id. It also collects AdValueListener callbacks from
 * onResult, and it clears bid info on a losing ad's tracker. The price, progress and volume
 * callbacks do nothing.
 */
package app.ads.inmobi

import ads.adapter.AdHolder
import ads.reuse.Ad2
import ads.inmobi.InMobiInterstitialAd
import ad.tracking.AdLifecycleListener
import android.text.TextUtils
import com.inmobi.sdk.InMobiSdk
import com.lanbelor.ads.utils.LogUtils
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.inmobi1.InMobiBannerLoader
import ads.callback2.AdValueListener
import ads.callback2.BidAd
import ads.config.AdConfig
import ads.controller.BaseAd
import com.lanbelor.ads.excetion.AdException
import ads.error.AdError2

class InMobiAdLoader @Throws(AdException::class) constructor(adManager: AdHolder, adConfig: AdConfig) :
    BaseAd(adManager, adConfig), BidAd {

    @JvmField
    val pendingEvents = ArrayList<AdValueListener>()

    override fun onResult(event: AdValueListener?) {
        // Null events are dropped, and the same listener can be added more than once.
        event?.let { pendingEvents.add(it) }
    }

    /**
     * Returns a copy, so iterating it is not affected by later onResult calls.
     */
    fun getEventsSnapshot(): List<AdValueListener> = pendingEvents.toList()

    override fun loadAd() {
        if (TextUtils.isEmpty(effectiveSdkPlacementId)) {
            LogUtils.logSevere("${AdFormatNames.getName(adTypeId)} ${PlatformNames.getName(
                adPlatformId
            )} placementId is null.")
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"))
            return
        }
        if (!InMobiSdk.isSDKInitialized()) {
            LogUtils.logFine("${PlatformNames.getName(adPlatformId)} SDK is not initialized")
            adListener.onAdLoadFailure(this, AdError2.create(this, "SDK not initialized"))
            return
        }

        // Type 2 loads a banner and 3 an interstitial; any other id fails with the id in the
        // message, e.g. 5 gives "Don't support AdTypeId:5.".
        when (adConfig.adTypeId) {
            2 -> InMobiBannerLoader(this).loadAd()
            3 -> InMobiInterstitialAd(this).loadAd()
            else -> adListener.onAdLoadFailure(
                this,
                AdError2.create(this, "Don't support AdTypeId:" + adConfig.adTypeId + ".")
            )
        }
    }

    fun reportBidLoss(ad: Ad2) {
        // Ads that are not an AdLifecycleListener, or that have no tracker, are skipped without
        // error.
        val trackerProvider = ad as? AdLifecycleListener
        // Passes this loader's chain id with both other bid fields set to null.
        trackerProvider?.getEventTracker()?.setBidInfo(
            uniqueChainId,
            null,
            null
        )
    }

    override fun onPriceChanged(id: String?, ecpm: Double, currency: String?, cost: Double) {}

    override fun onProgress(cost: Double) {}

    override fun onVolumeChanged(price: Double) {}
}
