/*
 * Wraps an InMobi interstitial for the ad SDK, from placement parsing through load, show and event
 * tracking. Construction runs initInterstitial, which builds the InMobiInterstitial with a fetch
 * listener. loadAd then preloads, and a successful fetch swaps in InterstitialListener and calls
 * load. InterstitialListener reports only the first load outcome, applies the bid before
 * announcing success, and passes close, click and impression events on to the callback, tracker
 * and reporters.
 */
package ads.inmobi

import interstitial.BaseInterstitialAd
import android.app.Activity
import com.inmobi.ads.AdMetaInfo
import com.inmobi.ads.InMobiAdRequestStatus
import com.inmobi.ads.InMobiInterstitial
import com.inmobi.ads.listeners.InterstitialAdEventListener
import com.lanbelor.ads.utils.LogUtils
import ads.inmobi3.parsePlacementId
import app.ads.inmobi.InMobiAdLoader
import ad.tracking.AdLifecycleListener
import ad.tracking.AdEventTracker
import ads.controller.AdController
import ads.error.AdError2
import ad.track.AdEventReporter
import ads.metrics.ImpressionReporter

class InMobiInterstitialAd(ownerController : AdController) : BaseInterstitialAd(ownerController), AdLifecycleListener {

    companion object

    private var interstitial : InMobiInterstitial? = null

    private val mAdTrackListener = AdEventTracker(context, this)

    /**
     * This runs after interstitial and mAdTrackListener are initialized, because they are declared
     * above it; a failure here reaches the delegate during construction.
     */
    init {
        initInterstitial()
    }

    override fun isReady(): Boolean {
        return interstitial  != null && interstitial!!.isReady
    }

    /**
     * After this, isReady returns false, showAd does nothing and loadAd returns early.
     */
    override fun destroyAd() {
        if (interstitial !=null){
            interstitial = null
        }
        onAdDestroyed()
    }

    /**
     * The activity argument is unused; if the ad is not ready, nothing is shown and no callback
     * fires.
     */
    override fun showAd(activity: Activity) {
        if (interstitial != null && interstitial!!.isReady) {
            interstitial?.show()
        }
    }

    fun loadAd() {
        interstitial.also { ad ->
            ad?:return
            delegate.onAdStart(this@InMobiInterstitialAd)
            trackListener.markRequested(this@InMobiInterstitialAd)
            // preload only starts the fetch; its result arrives in the fetch listener built in
            // initInterstitial.
            ad.preloadManager.preload()
        }
    }
    fun initInterstitial() {
        val raw = effectiveSdkPlacementId
        val id = raw.parsePlacementId()
        // A parsed id of 0 counts as invalid: the failure is reported and interstitial stays null.
        if (id == 0L) {
            delegate.onAdLoadFailure(
                this,
                AdError2.create(this, "InMobi invalid sdkPlacementId $effectiveSdkPlacementId")
            )
            return
        }
        val listener = object : InterstitialAdEventListener() {
            // Fetch failures go straight to the delegate; the once-only guard applies only to the
            // load callbacks in InterstitialListener.
            override fun onAdFetchFailed(ad: InMobiInterstitial, status: InMobiAdRequestStatus) {

                delegate.onAdLoadFailure(
                    this@InMobiInterstitialAd,
                    AdError2.create(
                        this@InMobiInterstitialAd,
                        status.statusCode.name + " " + status.message
                    )
                )
            }

            override fun onAdFetchSuccessful(ad: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
                LogUtils.logFine("InMobi_Interstitial_bidding ad fetch success with bid: " + adMetaInfo.getBidInfo() + "; creativeId: " + adMetaInfo.creativeID)
                // Later load, show and click events go to InterstitialListener, and load()
                // completes the fetched ad.
                interstitial?.setListener(InterstitialListener())
                interstitial?.preloadManager?.load()
            }
        }
        interstitial = InMobiInterstitial(context, id, listener)
    }

    /**
     * Returns the same tracker instance as getEventTracker.
     */
    val trackListener: AdEventTracker
        get() = mAdTrackListener

    override fun getEventTracker(): AdEventTracker = mAdTrackListener

    /**
     * A missing meta sets the bid to -1.0. Only the bidding loader (app.ads.inmobi.InMobiAdLoader)
     * reports the bid on; under the standard loader the ad keeps the price alone.
     */
    private fun applyBid(meta: AdMetaInfo?) {
        val bid = if (meta != null) meta.bid else -1.0
        setRawEcpm(bid)
        val bidder = owner as? InMobiAdLoader ?: return
        // The loader's price is set before the loss report and before its listeners run, so they
        // see this bid; null entries in the snapshot are skipped.
        bidder.setRawEcpm(bid)
        bidder.reportBidLoss(this@InMobiInterstitialAd)
        for (valueListener in bidder.getEventsSnapshot()){
            valueListener?.onLoaded(bidder)
        }
    }

    inner class InterstitialListener : InterstitialAdEventListener(){
        override fun onAdDismissed(p0: InMobiInterstitial) {
            callback.onAdClose(this@InMobiInterstitialAd)
        }

        override fun onAdClicked(p0: InMobiInterstitial, p1: Map<Any?, Any?>) {
            callback.onAdClick(this@InMobiInterstitialAd)
            trackListener.trackClick(this@InMobiInterstitialAd)
        }

        override fun onAdImpression(p0: InMobiInterstitial) {
            callback.onAdImpression(this@InMobiInterstitialAd)
            trackListener.trackImpression(this@InMobiInterstitialAd)
            AdEventReporter.getInstance().addImpression(this@InMobiInterstitialAd)
            ImpressionReporter.instance.report(this@InMobiInterstitialAd)
        }

        // Only the first load result is reported; later callbacks are ignored.
        override fun onAdLoadFailed(p0: InMobiInterstitial, p1: InMobiAdRequestStatus) {
            if (!loadCallbackFired) {
                loadCallbackFired = true
                delegate.onAdLoadFailure(
                    this@InMobiInterstitialAd,
                    AdError2.create(
                        this@InMobiInterstitialAd,
                        p1.statusCode.name + " " + p1.message
                    )
                )
            }
        }

        override fun onAdLoadSucceeded(p0: InMobiInterstitial, adMetaInfo: AdMetaInfo) {
            if (!loadCallbackFired) {
                loadCallbackFired = true
                // The bid is applied before onAdLoadSuccess, so the delegate sees the price;
                // markFilled comes last.
                applyBid(adMetaInfo)
                delegate.onAdLoadSuccess(this@InMobiInterstitialAd)
                trackListener.markFilled(this@InMobiInterstitialAd)
            }
        }
    }
}
