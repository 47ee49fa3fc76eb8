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
import ads.inmobi.banner.InMobiBannerAd
import ads.bid.AdValueListener
import ads.bid.BidAd
import ads.setting.AdConfig
import ads.base.BaseAd
import ads.error.AdError2

class InMobiAdLoader(adManager: AdHolder, adConfig: AdConfig) :
    BaseAd(adManager, adConfig), BidAd {

    @JvmField
    val pendingEvents = ArrayList<AdValueListener>()

    /**
     * Null listeners are dropped rather than stored.
     */
    override fun addEvent(event: AdValueListener?) {
        event?.let { pendingEvents.add(it) }
    }

    /**
     * Returns a copy so callers can iterate while new listeners are added.
     */
    fun getEventsSnapshot(): List<AdValueListener> = pendingEvents.toList()

    override fun loadAd() {
        // Loading fails fast and reports through the listener instead of throwing, so callers
        // always get a callback.
        if (TextUtils.isEmpty(placementId)) {
            LogUtils.error("${AdFormatNames.getName(adFormat)} ${PlatformNames.getName(
                platformId
            )} placementId is null.")
            listener.onLoadFailed(this, AdError2.create(this, "placementId is null"))
            return
        }
        // The SDK must be initialized before any request; otherwise the load fails immediately.
        if (!InMobiSdk.isSDKInitialized()) {
            LogUtils.d("${PlatformNames.getName(platformId)} SDK is not initialized")
            listener.onLoadFailed(this, AdError2.create(this, "SDK not initialized"))
            return
        }

        // Type 2 loads a banner and type 3 an interstitial; any other type is reported as
        // unsupported.
        when (adInfo.adTypeId) {
            2 -> InMobiBannerAd(this).loadAd()
            3 -> InMobiInterstitialAd(this).loadAd()
            else -> listener.onLoadFailed(
                this,
                AdError2.create(this, "Don't support AdTypeId:" + adInfo.adTypeId + ".")
            )
        }
    }

    fun reportBidLoss(ad: Ad2) {
        // Ads that are not lifecycle listeners have no tracker, so the loss is silently skipped.
        val trackerProvider = ad as? AdLifecycleListener
        trackerProvider?.adTracker()?.setBidInfo(
            adInfo.lossReason,
            null,
            null
        )
    }

    /**
     * These bid callbacks are no-ops for this platform.
     */
    override fun onBidResult(id: String?, ecpm: Double, currency: String?, cost: Double) {}

    override fun onCostUpdate(cost: Double) {}

    override fun onPriceUpdate(price: Double) {}
}
