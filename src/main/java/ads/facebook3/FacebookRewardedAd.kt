package ads.facebook3

import android.app.Activity
import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.lanbelor.ads.utils.LogUtils
import ad.report.AdEventTracker
import ad.track.AdEventReporter
import ad.tracking.AdLifecycleListener
import ad.tracking.AdLifecycleTracker
import ads.bidding.BiddingAnalysis
import ads.controller.AdController
import ads.error.AdError2
import ads.placement.FacebookPlacementFactory
import app.ads2.AdShowController

/**
 * Wraps the SDK rewarded video. The listener routes load results to loadListener, playback events
 * to rewardListener, and marks each stage on adHelper.
 */
class FacebookRewardedAd(ownerController: AdController, sdkAppId: String? = null) : AdShowController<Activity>(ownerController), AdLifecycleListener {
    private val rewardedVideoAd: RewardedVideoAd = RewardedVideoAd(context, FacebookPlacementFactory.createPlacement(placementId, sdkAppId, adConfig))
    private val loadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder = rewardedVideoAd.buildLoadAdConfig()

    init {
        LogUtils.logFine("FBRewardVideoAd initAd placementId = $placementId")
        loadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoCompleted() {
                rewardListener.onRewarded(this@FacebookRewardedAd)
            }

            override fun onRewardedVideoClosed() {
                rewardListener.onAdClosed(this@FacebookRewardedAd)
            }

            override fun onAdLoaded(ad: Ad?) {
                // The first load outcome wins. Success and error both set loaded, so any later
                // onAdLoaded or onError is ignored, even one that follows an error.
                if (loaded) {
                    return
                }
                loaded = true
                loadListener.onAdLoaded(this@FacebookRewardedAd)
                adHelper.markLoaded(this@FacebookRewardedAd)
            }

            override fun onError(ad: Ad?, adError: AdError) {
                if (loaded) {
                    return
                }
                // Setting loaded on failure too means one load reports exactly one result.
                loaded = true
                loadListener.onAdLoadFailed(this@FacebookRewardedAd, AdError2.create(this@FacebookRewardedAd, adError.errorCode, adError.errorMessage))
            }

            override fun onAdClicked(ad: Ad?) {
                rewardListener.onAdClicked(this@FacebookRewardedAd)
                adHelper.markClicked(this@FacebookRewardedAd)
            }

            override fun onLoggingImpression(ad: Ad?) {
                rewardListener.onAdImpression(this@FacebookRewardedAd)
                adHelper.markImpression(this@FacebookRewardedAd)
                // One SDK impression is reported to four separate trackers besides the listener.
                AdEventReporter.getInstance().addImpression(this@FacebookRewardedAd)
                BiddingAnalysis.reportShown(this@FacebookRewardedAd)
                AdEventTracker.trackImpression(this@FacebookRewardedAd)
            }
        })
    }

    override fun isAdReady(): Boolean {
        // An ad can report loaded yet be invalidated, so both flags are required before showing.
        return rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
    }

    override fun destroyAd() {
        rewardedVideoAd.destroy()
        releaseHelper()
    }

    override fun showAdContent(activity: Activity) {
        rewardedVideoAd.show()
    }

    override fun loadAd() {
        loadAdInternal("")
    }

    fun loadAdInternal(bid: String?) {
        // The bid is applied only when non-empty, so the empty string from loadAd gives a plain
        // load.
        if (!TextUtils.isEmpty(bid)) {
            loadConfigBuilder.withBid(bid)
        }
        loadListener.onAdRequest(this)
        // Reported on every load, with or without a bid.
        BiddingAnalysis.reportWin(this)
        rewardedVideoAd.loadAd(loadConfigBuilder.build())
        adHelper.markRequested(this)
    }

    fun loadAdWithBid(bid: String) {
        loadAdInternal(bid)
    }

    override fun getAdListener(): AdLifecycleTracker {
        return adHelper
    }

}
