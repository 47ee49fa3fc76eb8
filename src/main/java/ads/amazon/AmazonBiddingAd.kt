/*
 * Runs a two-step Amazon APS bid for banner ads. loadAd checks the activity and ad type, sets the
 * slot size and sends a DTBAdRequest. On success, ApsPricePointGetter turns the response's price
 * point key into a price. That price is stored as raw eCPM and every listener collected through
 * onResult is told the ad loaded. Only then is the bid info handed to an AmazonPrebidAd that does
 * the actual load. A failure at any step goes to adListener.onAdLoadFailure and ends the chain.
 */
package ads.amazon

import com.amazon.device.ads.AdError
import com.amazon.device.ads.DTBAdCallback
import com.amazon.device.ads.DTBAdRequest
import com.amazon.device.ads.DTBAdResponse
import com.amazon.device.ads.DTBAdSize
import com.amazon.device.ads.SDKUtilities
import com.lanbelor.ads.utils.LogUtils
import ads.request.ChainAdRequest
import ads.pricepoint.ApsPricePointGetter
import ads.reuse.Ad2
import ad.tracking.AdLifecycleListener
import ads.callback2.BidAd
import ads.callback2.AdValueListener
import prebid.AmazonPrebidAd
import ads.config.AdConfig
import ads.config.BannerAdConfig
import ads.controller.BaseAd
import ads.error.AdError2

class AmazonBiddingAd(adManager: ChainAdRequest, adConfig: AdConfig) : BaseAd(adManager, adConfig),
    BidAd {
    private val dtbRequest: DTBAdRequest = DTBAdRequest()
    /**
     * Filled only by onResult, with nulls skipped and duplicates kept, so a listener added twice
     * is told onLoaded twice.
     */
    private val bids: MutableList<AdValueListener> = mutableListOf()
    /**
     * This callback, onVolumeChanged and onProgress take no action; among the BidAd callbacks,
     * only onResult keeps state.
     */
    override fun onPriceChanged(bSessionId: String?, bid: Double, currency: String?, cpmPrecise: Double) {

    }

    override fun onVolumeChanged(price: Double) {

    }

    override fun onProgress(price: Double) {

    }

    override fun onResult(l: AdValueListener?) {
        if (l != null) {
            bids.add(l)
        }
    }

    /**
     * Runs asynchronously. onReady runs only when a price is found; on null the load fails and
     * loadBidAd is never reached.
     */
    fun fetchPricePoint(bidInfo: String, onReady: () -> Unit) {

        ApsPricePointGetter.fetchPricePoint(bidInfo) { price: Double? ->
            if (price == null) {
                LogUtils.logSevere("${getAdPlatformName()} failed to find APS price point for key $bidInfo")
                adListener.onAdLoadFailure(
                    this,
                    AdError2.create("Amazon bid failed: failed to find APS price point for key $bidInfo")
                )
            } else {
                setRawEcpm(price)
                // The price is set first, so listeners reading it from this ad see the resolved
                // value.
                bids.forEach { it.onLoaded(this) }
                onReady.invoke()
            }
        }

    }

    /**
     * Only ads that implement AdLifecycleListener get the chain id as bid info, and a null tracker
     * is skipped.
     */
    private fun attachTrackListener(loaded: Ad2) {
        if (loaded is AdLifecycleListener) {
            loaded.getEventTracker()?.setBidInfo(uniqueChainId, null, null)
        }
    }

    override fun loadAd() {

        if (activity == null) {
            adListener.onAdLoadFailure(
                this,
                AdError2.create(this, "${adPlatformName} activity is null")
            )
            return
        }

        // Type 2 is the only type accepted; any other type is logged and fails before a request is
        // sent.
        if (!(arrayListOf(
                2
            ).contains(adConfig.adTypeId))
        ) {
            LogUtils.logWarning("${adPlatformName} don't support AdTypeId: ${adConfig.adTypeId}")
            adListener.onAdLoadFailure(
                this,
                AdError2.create(
                    this,
                    "Don't support AdTypeId:${adConfig.adTypeId}."
                )
            )
            return
        }

        val config = adConfig
        if (config.adTypeId == 2) {
            // The cast relies on a type 2 config being a BannerAdConfig, as createAd also assumes.
            dtbRequest.setSizes(getBannerSize(adConfig = config as BannerAdConfig))
        }

        dtbRequest.loadAd(object : DTBAdCallback {
            override fun onFailure(adError: AdError) {
                adListener.onAdLoadFailure(
                    this@AmazonBiddingAd,
                    AdError2.create("Amazon bid failed: " + adError.getCode().name + " " + adError.message)
                )
            }

            override fun onSuccess(adResponse: DTBAdResponse) {
                // The bid info is read only after the price lookup succeeds, inside the onReady
                // block.
                val bidPricePoint = SDKUtilities.getPricePoint(adResponse)
                fetchPricePoint(bidPricePoint) {
                    val bidInfo = SDKUtilities.getBidInfo(adResponse)
                    loadBidAd(bidInfo)
                }
            }
        })
    }

    /**
     * This runs later, from the price callback, so the activity is checked again here.
     */
    fun loadBidAd(bidInfo: String) {
        if (activity == null) {
            adListener.onAdLoadFailure(
                this,
                AdError2.create(this, "${adPlatformName} activity is null")
            )
            return
        }
        val config = adConfig
        if (config.adTypeId == 2) {
            val ad = AmazonPrebidAd(this, bidInfo)
            // The prebid ad takes the price resolved in fetchPricePoint, so this must run after
            // setRawEcpm.
            ad.setRawEcpm(rawEcpm)
            attachTrackListener(ad)
            ad.loadAd()
        } else {
            adListener.onAdLoadFailure(
                this,
                AdError2.create(this, "Don't support AdTypeId:${adConfig.adTypeId}.")
            )
        }
    }

    /**
     * bannerSize 1003 maps to 300x250, and any other value maps to 320x50, both under the same
     * placement id.
     */
    fun getBannerSize(adConfig: BannerAdConfig): DTBAdSize {
        if (adConfig.bannerSize == 1003) {
            return DTBAdSize(300, 250, effectiveSdkPlacementId)
        }
        return DTBAdSize(320, 50, effectiveSdkPlacementId)
    }
}
