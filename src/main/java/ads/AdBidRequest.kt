/*
 * Runs a bid through BidManager for one ad slot and, when the bid succeeds, loads a Unity
 * interstitial from the winning payload. loadAd checks the placement id, activity and ad type,
 * then requests a bid. Its success callback stores the bidder, auction id and bid, sets the raw
 * eCPM, tells the registered AdValueListeners and calls startLoad. Every failure goes to
 * adListener.onAdLoadFailure. Later, onProgress, onVolumeChanged and notifyShown each report the
 * stored bid back to the Unity bidder at most once, and only after a successful bid has set
 * auctionId and bid.
 */
package ads

import android.text.TextUtils
import ads.error.AdError2
import bidding.unity.UnityBidder
import bidding.Bid2
import ads.callback2.AdValueListener
import ads.callback2.BidAd
import com.lanbelor.ads.utils.LogUtils
import ads.config.AdConfig
import ads.controller.BaseAd
import ads.names.AdFormatNames
import ads.names.PlatformNames
import ads.request.ChainAdRequest
import ads.reuse.Ad2
import ad.tracking.AdLifecycleListener
import ads.unity.UnityInterstitialAd
import java.util.ArrayList

class AdBidRequest(private val adManager: ChainAdRequest, adConfig: AdConfig) :
    BaseAd(adManager, adConfig), BidAd {
    /**
     * Filled through onResult. Each listener gets onLoaded once per successful bid, before the
     * payload is loaded.
     */
    private var listeners: MutableList<AdValueListener> = ArrayList<AdValueListener>()
    private var unityBidder: UnityBidder? = null
    private var auctionId: String? = null
    private var bid: Bid2? = null

    /**
     * These are once-only flags for the three bidder notifications, marked volatile so a value
     * written on one thread is visible on others. notifyShown uses impressionSent, onVolumeChanged
     * uses clickSent and onProgress uses paidSent.
     */
    @Volatile
    private var impressionSent = false

    @Volatile
    private var clickSent = false

    @Volatile
    private var paidSent = false

    private fun startLoad(payload: String) {
        // The activity is checked again because startLoad runs from the bid success callback, not
        // at request time.
        if (activity == null) {
            adListener!!.onAdLoadFailure(this, AdError2.create(this, "activity is null"))
            return
        }

        if (adTypeId == 3) {
            val unityInterstitialAd = UnityInterstitialAd(this, payload)
            unityInterstitialAd.setRawEcpm(rawEcpm)
            // prepareAd runs before loadAd, so the tracker already has the chain id when loading
            // starts.
            prepareAd(unityInterstitialAd)
            unityInterstitialAd.loadAd()
        } else {
            adListener!!.onAdLoadFailure(
                this,
                AdError2.create(
                    this,
                    "Don't support AdTypeId:" + adTypeId + "."
                )
            )
        }
    }

    override fun loadAd() {
        // A null or empty placement id fails at once, without a bid request, and logs a warning
        // that names the format and platform.
        if (TextUtils.isEmpty(this.sdkPlacementId)) {
            LogUtils.logWarning(
                AdFormatNames.getName(adTypeId) + " " + PlatformNames.getName(adPlatformId) + " placementId is null."
            )
            adListener!!.onAdLoadFailure(this, AdError2.create(this, "placementId is null"))
            return
        }

        if (activity == null) {
            adListener!!.onAdLoadFailure(this, AdError2.create(this, "activity is null"))
            return
        }

        // Only ad type id 3 goes on to bidding. startLoad handles that same id.
        if (!listOf(3).contains(adTypeId)) {
            adListener!!.onAdLoadFailure(
                this,
                AdError2.create(
                    this,
                    "Don't support AdTypeId:" + adTypeId + "."
                )
            )
            return
        }

        // 开始竞价
        BidManager.requestBid(this, object : BidManager.BidCallback {
            /**
             * 回调竞价失败的结果
             */
            override fun onFailure(errMsg: String) {
                adListener!!.onAdLoadFailure(this@AdBidRequest, AdError2.create(this@AdBidRequest, errMsg))
            }

            /**
             * 回调竞价成功的结果（竞价者bidder、竞价id、竞得的出价）
             */
            override fun onSuccess(unityBidder: UnityBidder, auctionID: String, bid: Bid2) {
                this@AdBidRequest.unityBidder = unityBidder
                this@AdBidRequest.auctionId = auctionID
                this@AdBidRequest.bid = bid
                // This must come before startLoad, which reads rawEcpm into the Unity ad. The
                // stored value is the bid price divided by 100.
                setRawEcpm(bid.getPrice() / 100)
                for (listener in listeners) {
                    listener.onLoaded(this@AdBidRequest)
                }
                startLoad(bid.getPayload())
            }
        })
    }

    private fun prepareAd(ad: Ad2?) {
        // Null ads, and ads that are not AdLifecycleListener, are left untouched.
        val lifecycleListener =
            if (ad is AdLifecycleListener) ad as AdLifecycleListener else null
        if (lifecycleListener != null) {
            val eventTracker = lifecycleListener.getEventTracker()
            if (eventTracker != null) {
                // Only AdLifecycleListener ads with an event tracker are tagged with the chain
                // id.
                eventTracker.setBidInfo(uniqueChainId, null, null)
            }
        }
    }

    override fun onResult(listener: AdValueListener?) {
        if (listener != null) {
            listeners.add(listener)
        }
    }

    /**
     * Price changes are ignored. Nothing is stored or sent.
     */
    override fun onPriceChanged(
        name: String?, price: Double, otherName: String?, otherPrice: Double
    ) {
    }

    override fun onProgress(progress: Double) {
        val auctionId = this.auctionId
        if (auctionId != null) {
            val bid = this.bid
            // Sends notifyLoss with the bid's own price and bidder name. Calls made before a bid
            // was won do nothing and leave the flag unset.
            if (bid != null && !paidSent) {
                paidSent = true
                if (unityBidder != null) {
                    unityBidder?.notifyLoss(
                        null,
                        BidResult(bid, bid.getPrice(), bid.getBidderName()), auctionId
                    )
                }
            }
        }
    }

    override fun onVolumeChanged(volume: Double) {
        val auctionId = this.auctionId
        if (auctionId != null) {
            val bid = this.bid
            // Sends notifyBidderWinner the first time only, and only after a bid has been won.
            if (bid != null && !clickSent) {
                clickSent = true
                if (unityBidder != null) {
                    unityBidder?.notifyBidderWinner(
                        null,
                        BidResult(bid, bid.getPrice(), bid.getBidderName()), auctionId
                    )
                }
            }
        }
    }

    fun notifyShown() {
        val auctionId = this.auctionId
        if (auctionId != null) {
            val bid = this.bid
            // Sends notifyDisplayWinner on the first call after a won bid. Repeat calls are
            // ignored.
            if (bid != null && !impressionSent) {
                impressionSent = true
                if (unityBidder != null) {
                    unityBidder?.notifyDisplayWinner(
                        null,
                        BidResult(bid, bid.getPrice(), bid.getBidderName()), auctionId
                    )
                }
            }
        }
    }
}
