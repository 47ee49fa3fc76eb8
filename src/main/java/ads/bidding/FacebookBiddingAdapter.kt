/*
 * Runs one Facebook bidding request for an ad chain and turns the bid into a loaded Facebook ad.
 * loadAd checks the configuration, gets a bidder token from the Facebook platform creator, builds
 * a bidder for the ad type and starts it. Bid callbacks are posted to the main thread, where
 * handleBidResult checks the bid, sets rawEcpm, reports it and tells the registered listeners. The
 * creative then loads at once or waits in pendingBid for open, and the requested flag lets only
 * the first of open and close act. onProgress and onVolumeChanged send one loss or win notice, and
 * onPriceChanged sets the prices that getPrice estimates from.
 */
package ads.bidding

import ads.reuse.Ad2
import android.text.TextUtils
import ads.callback2.AdValueListener
import ads.callback2.BidAd
import ads.callback2.FbBiddingExt
import com.facebook.biddingkit.facebook.bidder.FacebookBidder as FbBidder
import com.facebook.biddingkit.bidders.BidResponseCallback as FbBidListener
import com.facebook.biddingkit.gen.FacebookAdBidFormat
import com.lanbelor.ads.AmberAdSdk
import ads.config.AdConfig
import ads.config.BannerAdConfig
import ads.controller.BaseAd
import ads.request.ChainAdRequest
import ad.base.AdHelper
import ads.facebook2.FacebookAdPlatformCreator
import com.lanbelor.ads.utils.LogUtils
import ads.error.AdError2
import interstitial.FbInterstitialAd
import ad.tracking.AdLifecycleListener
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.facebook.FacebookNativeAd
import ad.banner.FbNativeBannerAd
import app.dispatch.WinRateOptimizer
import com.facebook.biddingkit.facebook.bidder.FacebookBidder.Builder as FbBidRequestBuilder
import com.facebook.biddingkit.gen.BidWithNotification as FbBidResponse
import ads.facebook3.FacebookRewardedAd as FbRewardedAd
import com.renrafen.lib.thread.ThreadDispatcher

class FacebookBiddingAdapter(
    private val adManager: ChainAdRequest, adConfig: AdConfig,
) : BaseAd(adManager, adConfig), BidAd, FbBiddingExt {

    /**
     * The checked response, kept for the win or loss notice; pendingBid holds the same response
     * for open.
     */
    private var bidResponse: FbBidResponse? = null
    private var pendingBid: FbBidResponse? = null
    /**
     * Shared guard between open (flushPendingBid) and close, so whichever runs first wins and the
     * other does nothing.
     */
    private var requested = false
    /**
     * Filled by onResult. Told of every failure, and of each accepted bid before its creative
     * loads.
     */
    private val listeners: MutableList<AdValueListener> = arrayListOf()

    /**
     * Set only by onPriceChanged. A price of -1.0 means none has been given yet, and getPrice
     * treats it as absent.
     */
    private var auctionId: String? = null
    private var winPrice = -1.0
    private var currency: String? = null
    private var lossPrice = -1.0

    override fun onPriceChanged(auctionId: String?, winPrice: Double, currency: String?, lossPrice: Double) {
        this.auctionId = auctionId
        this.winPrice = winPrice
        this.currency = currency
        this.lossPrice = lossPrice
    }

    override fun onResult(listener: AdValueListener?) {
        // A null listener is ignored. The same listener added twice is called twice.
        listener?.let { listeners.add(it) }
    }

    override fun open() {
        // Only the first of open and close acts. If open runs before a bid has arrived, pendingBid
        // is still null and nothing loads here.
        if (!requested) {
            requested = true
            pendingBid?.let { loadBid(it) }
        }
    }

    /**
     * Shared by onProgress and onVolumeChanged, so this adapter sends only one of the loss and win
     * notices; the notice itself runs on a worker thread.
     */
    @Volatile
    private var notified = false
    override fun onProgress(price: Double) {
        // onProgress sends the loss notice.
        if (notified) return else notified = true
        LogUtils.logInfo("FBBidding notifyLoss")
        ThreadDispatcher.postWork {
            cancelPending(this)
        }
    }

    override fun onVolumeChanged(price: Double) {
        // onVolumeChanged sends the win notice.
        if (notified) return else notified = true
        LogUtils.logInfo("FBBidding notifyWin")
        ThreadDispatcher.postWork {
            confirmWin(this)
        }
    }

    /**
     * A valid bid is held after the result and is not loaded until open (flushPendingBid) runs. Invalid
     * ones load immediately.
     */
    override fun isReady(): Boolean
        = adTypeId == 3 && isAdTypeSupported() && isFormatSupported()

    /**
     * The checks run in order and the first failure stops the load. A banner config passes only
     * with bannerSize 1001.
     */
    override fun loadAd() {
        when {
            TextUtils.isEmpty(sdkAppId) -> {
                val message = "${AdFormatNames.getName(adTypeId)} ${PlatformNames.getName(adPlatformId)} appId is null."
                LogUtils.logSevere(message)
                notifyFailure("AppId is null")
                return
            }
            TextUtils.isEmpty(sdkPlacementId) -> {
                val message = "${AdFormatNames.getName(adTypeId)} ${PlatformNames.getName(adPlatformId)} sdkPlacement is null."
                LogUtils.logSevere(message)
                notifyFailure("placementId is null")
                return
            }
            adConfig is BannerAdConfig && (adConfig as BannerAdConfig).bannerSize != 1001 -> {
                notifyFailure("Don't support AdTypeId:${adConfig.adTypeId}.")
                return
            }
        }
        requestBidder { auctionBidder ->
            onAuctionBidder(this, auctionBidder)
        }
    }

    /**
     * Gets a bidder token from the creator registered under platform 50001. The callback then
     * receives a bidder, or null if the token is empty or the ad type has no bid format.
     */
    fun requestBidder(callback: (FbBidder?) -> Unit) {
        // 50001: the Facebook platform creator
        val facebookAdPlatformCreator = AmberAdSdk.getInstance().getAdPlatformCreators()[50001] as FacebookAdPlatformCreator
        facebookAdPlatformCreator.requestBidderToken {
            requestFacebookBid(callback, this, it)
        }
    }

    /**
     * Examples: a win price of 4.0 and a loss price of 2.0 give (4.0 + 1.5) / 2 = 2.75; a win
     * price of 4.0 alone gives 2.0; a loss price of 2.0 alone gives 4.25. Any other mix, including
     * a price of exactly 0, gives -1.0.
     */
    override fun getPrice(): Double {
        val virtualPrice = if (winPrice > 0 && lossPrice > 0) {
            (winPrice + lossPrice * 0.75) / 2
        } else if (winPrice > 0 && lossPrice < 0) {
            winPrice * 0.5
        } else if (winPrice < 0 && lossPrice > 0) {
            lossPrice * 2.125
        } else {
            -1.0
        }
        LogUtils.logInfo("TaiChi_Biding=>mWinPrice:$winPrice,mLossPrice:$lossPrice,virtualPrice:$virtualPrice")
        return virtualPrice
    }

    /**
     * Compares strings, so it matches when originLoadMethod prints as "9" or "11".
     */
    private fun isAdTypeSupported(): Boolean {
        return listOf(9, 11)
            .map { it.toString() }
            .contains(adConfig.originLoadMethod.toString())
    }

    private fun isFormatSupported(): Boolean {
        // Holds only when transformedLoadMethod is 7 or 8.
        return listOf(7, 8).contains(adConfig.transformedLoadMethod)
    }

    /**
     * Listeners hear of the failure first, then the ad listener gets a load failure carrying msg.
     */
    private fun notifyFailure(msg: String?) {
        listeners.forEach { it.onFailed(this, msg) }
        adListener.onAdLoadFailure(this, AdError2.create(this, msg))
    }

    /**
     * The placement id and payload come from the bid response, not from this adapter's config. An
     * ad type outside 1 to 4 is reported as a failure instead.
     */
    private fun loadBid(bidResponse: FbBidResponse) {
        when (adConfig.adTypeId) {
            1 -> {
                val ad = FacebookNativeAd(this, bidResponse.placementId)
                // rawEcpm is the price set from the bid response, so it must be set before the ad
                // loads.
                ad.setRawEcpm(rawEcpm)
                attachBidInfo(ad)
                ad.loadAdWithBid(bidResponse.payload)
            }
            2 -> {
                val ad = FbNativeBannerAd(this, bidResponse.placementId)
                ad.setRawEcpm(rawEcpm)
                attachBidInfo(ad)
                ad.loadAdWithBid(bidResponse.payload)
            }
            3 -> {
                val ad = FbInterstitialAd(this, bidResponse.placementId)
                ad.setRawEcpm(rawEcpm)
                attachBidInfo(ad)
                ad.loadAdWithBid(bidResponse.payload)
            }
            4 -> {
                val ad = FbRewardedAd(this, bidResponse.placementId)
                ad.setRawEcpm(rawEcpm)
                attachBidInfo(ad)
                ad.loadAdWithBid(bidResponse.payload)
            }
            else -> notifyFailure("Don't support AdTypeId:${adConfig.adTypeId}.")
        }
    }

    /**
     * Both casts are optional: an ad that is not an AdHelper or an AdLifecycleListener skips that
     * step. Auction id and currency are the values onPriceChanged last set, and may be null.
     */
    fun attachBidInfo(ad: Ad2) {
        (ad as? AdHelper)?.adInfo?.setPlacementIds(adConfig.confId, auctionId, currency)

        val eventTracker = (ad as? AdLifecycleListener)?.getEventTracker()
        eventTracker?.setBidInfo(adConfig.confId, auctionId, currency)
    }

    override fun close() {
        // If the bid is dropped (closed) before any flush, an error is reported and any later
        // open is ignored.
        if (!requested) {
            requested = true
            val errorMsg = "Be notified do not request ad creative"
            adListener.onAdLoadFailure(this, AdError2.create(this, errorMsg))
        }
    }

    /**
     * Both outcomes are moved to the main thread, so handleBidResult and handleBidFailure run
     * there whatever thread the bidder calls back on.
     */
    private class FacebookBidCallback(private val adapter: FacebookBiddingAdapter) : FbBidListener {
        override fun handleBidResponse(bidResponse: FbBidResponse?) {
            ThreadDispatcher.postMain { handleBidResult(bidResponse, adapter) }
        }

        override fun handleBidResponseFailure(errorMessage: String?) {
            ThreadDispatcher.postMain { handleBidFailure(adapter, errorMessage) }
        }
    }

    companion object {

        fun requestFacebookBid(callback: (FbBidder?) -> Unit, h: FacebookBiddingAdapter, s: String?) {
            // An empty token ends with callback(null), which onAuctionBidder turns into a failure.
            // This check also means the s!! below cannot throw.
            if (TextUtils.isEmpty(s)) return callback(null)
            val type = when (h.adConfig.adTypeId) {
                1 -> FacebookAdBidFormat.NATIVE
                2 -> FacebookAdBidFormat.NATIVE_BANNER
                3 -> FacebookAdBidFormat.INTERSTITIAL
                4 -> FacebookAdBidFormat.REWARDED_VIDEO
                else -> return@requestFacebookBid callback(null)
            }
            val request = FbBidRequestBuilder(
                h.sdkAppId, h.sdkPlacementId,
                type, s!!
            ).setTestMode(AmberAdSdk.getInstance().isTestAd).build()
            callback(request)
        }

        /**
         * Records the ad request and reports the bid request before the bidder starts, so the
         * request event comes before any bid-value event.
         */
        fun onAuctionBidder(h: FacebookBiddingAdapter, creator: FbBidder?) = if (creator != null) {
            h.adInfo.onAdRequest()
            BiddingAnalysis.reportBidRequest(h)
            creator.start(FacebookBidCallback(h))
        } else h.notifyFailure("Auction bidder Create is null.")

        fun handleBidResult(bid: FbBidResponse?, h: FacebookBiddingAdapter) {
            // A null response, or one with no placement id or payload, fails before anything is
            // stored.
            val bidResponse = bid ?: return h.notifyFailure("facebook bidResponse is null.")
            if (TextUtils.isEmpty(bidResponse.placementId) || TextUtils.isEmpty(bidResponse.payload)) {
                return h.notifyFailure("facebook bid is invalid.")
            }
            h.bidResponse = bidResponse
            // The bid price is divided by 100, e.g. 250 gives an eCPM of 2.5. It must be set
            // before reportBidValue, which reads it for the baseline or the normalised value.
            h.setRawEcpm(bidResponse.price.div(100.0))
            // Stored for open (flushPendingBid), which only loads it if it was not already flushed or
            // destroyed.
            h.pendingBid = bidResponse
            BiddingAnalysis.reportBidValue(h)
            // Checked after reporting, so a bid over the limit is still reported, but listeners
            // never get onLoaded and no creative loads.
            if (h.adManager.topValueConfig.isOverTopValue(h)) {
                LogUtils.logFine("TopValue -> Result <- Fb-bidding is over value,it will not load resources anyway")
                return h.notifyFailure("is over top value")
            }
            // Listeners get onLoaded before any creative load starts.
            h.listeners.iterator().forEach { it.onLoaded(h) }
            // When isReady is true the bid waits for open. When it is false the creative loads at
            // once.
            if (!h.isReady()) {
                // 不拦截
                WinRateOptimizer.LOGGER.log("FBBiddingAdapter ${h.amberPlacementId},${h.sdkPlacementId} 不拦截")
                h.loadBid(bidResponse)
            } else {
                // 拦截
                WinRateOptimizer.LOGGER.log("FBBiddingAdapter ${h.amberPlacementId},${h.sdkPlacementId} 拦截")
            }
        }

        fun handleBidFailure(h: FacebookBiddingAdapter, errorMessage: String?) {
            h.notifyFailure(errorMessage)
        }

        /**
         * Does nothing if no bid response has been stored; confirmWin below follows the same rule.
         */
        fun cancelPending(h: FacebookBiddingAdapter) {
            // 竞价被其竞价广告平台以外平台广告夺得, 竞价广告平台广告丢弃
            h.bidResponse?.notifyLoss()
        }

        fun confirmWin(h: FacebookBiddingAdapter) {
            h.bidResponse?.notifyWin()
        }
    }
}
