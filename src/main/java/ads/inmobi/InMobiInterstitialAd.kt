package ads.inmobi

import interstitials.BaseInterstitialAd
import android.app.Activity
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.lanbelor.ads.utils.LogUtils
import ads.inmobi3.parsePlacementId
import app.ads.inmobi.InMobiAdLoader
import ad.tracking.AdLifecycleListener
import tracking.AdEventTracker
import controller.AdController
import ads.error.AdError2
import report.AdEventReporter
import impression.ImpressionDispatcher

class InMobiInterstitialAd(ownerController : AdController) : BaseInterstitialAd(ownerController), AdLifecycleListener {

    companion object

    private var interstitial : InMobiInterstitial? = null

    /**
     * The SDK object is built at construction, so an invalid placement id reports a load failure
     * before loadAd is ever called.
     */
    init {
        initInterstitial()
    }

    override fun isReady(): Boolean {
        return interstitial  != null && interstitial!!.isReady
    }

    override fun destroy() {
        if (interstitial !=null){
            interstitial = null
        }
        releaseResources()
    }

    override fun show(activity: Activity) {
        if (interstitial != null && interstitial!!.isReady) {
            interstitial?.show()
        }
    }

    override fun loadAd() {
        // With no SDK object, such as after an invalid placement id or destroy, loading returns
        // silently without reporting start or failure.
        interstitial.also { ad ->
            ad?:return
            loadListener.onLoadStarted(this@InMobiInterstitialAd)
            trackListener.markRequested(this@InMobiInterstitialAd)
            // Preloading first fetches the bid; the full load only starts in onAdFetchSuccessful.
            ad.preloadManager.preload()
        }
    }
    fun initInterstitial() {
        val raw = requestSdkPlacementId
        val id = raw.parsePlacementId()
        // A parsed id of 0 is taken as invalid and no SDK object is created.
        if (id == 0L) {
            loadListener.onLoadFailed(
                this,
                AdError2.create(this, "InMobi invalid sdkPlacementId $placementId")
            )
            return
        }
        val listener = object : InterstitialAdEventListener() {
            override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {

                loadListener.onLoadFailed(
                    this@InMobiInterstitialAd,
                    AdError2.create(
                        this@InMobiInterstitialAd,
                        status.statusCode.name + " " + status.message
                    )
                )
            }

            override fun onAdFetchSuccessful(ad: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                LogUtils.debug("InMobi_Interstitial_bidding ad fetch success with bid: " + adMetaInfo.getBidInfo() + "; creativeId: " + adMetaInfo.creativeID)
                // The fetch listener is swapped for the display listener just before loading, so
                // later load and show events go to InterstitialListener.
                interstitial?.setListener(InterstitialListener())
                interstitial?.preloadManager?.load()
            }
        }
        interstitial = InMobiInterstitial(appContext, id, listener)
    }

    override val trackListener: AdEventTracker
        get() = mAdTrackListener

    /**
     * A missing meta sets the bid to -1.0. The owner controller must be an InMobiAdLoader
     * or the cast throws.
     */
    private fun applyBid(meta: AdMetaInfo?) {
        val bid = if (meta != null) meta.bid else -1.0
        bidPrice = bid
        val bidder = ownerController as InMobiAdLoader
        bidder.setBidPrice(bid)
        // The bid loss is reported before the value listeners are told of the new price.
        bidder.reportBidLoss(this@InMobiInterstitialAd)
        // A snapshot of listeners is walked, so one added during the callbacks is not called in
        // this pass.
        for (valueListener in bidder.eventsSnapshot){
            valueListener?.onAdValue(bidder)
        }
    }

    inner class InterstitialListener : InterstitialAdEventListener(){
        override fun onAdDismissed(p0: InMobiInterstitial) {
            adListener.onAdDismissed(this@InMobiInterstitialAd)
        }

        override fun onAdClicked(p0: InMobiInterstitial, p1: Map<Any?, Any?>) {
            adListener.onAdClicked(this@InMobiInterstitialAd)
            trackListener.trackClick(this@InMobiInterstitialAd)
        }

        override fun onAdImpression(p0: InMobiInterstitial) {
            adListener.onAdImpression(this@InMobiInterstitialAd)
            trackListener.trackImpression(this@InMobiInterstitialAd)
            AdEventReporter.getInstance().reportImpression(this@InMobiInterstitialAd)
            ImpressionDispatcher.onImpression(this@InMobiInterstitialAd)
        }

        // Only the first load result is reported; later callbacks are ignored.
        override fun onAdLoadFailed(p0: InMobiInterstitial, p1: InMobiAdRequestStatus) {
            if (!loadHandled) {
                loadHandled = true
                loadListener.onLoadFailed(
                    this@InMobiInterstitialAd,
                    AdError2.create(
                        this@InMobiInterstitialAd,
                        p1.statusCode.name + " " + p1.message
                    )
                )
            }
        }

        /**
         * applyBid runs before onAdLoaded so the price is set when the loaded callback fires.
         */
        override fun onAdLoadSucceeded(p0: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            if (!loadHandled) {
                loadHandled = true
                applyBid(adMetaInfo)
                loadListener.onAdLoaded(this@InMobiInterstitialAd)
                trackListener.markFilled(this@InMobiInterstitialAd)
            }
        }
    }
}
