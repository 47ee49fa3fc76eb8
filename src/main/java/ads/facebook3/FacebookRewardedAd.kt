/*
 * Loads and shows a rewarded video from the Facebook Audience Network SDK on behalf of an
 * AdController. The init block attaches one listener to the shared load-config builder, so it is
 * in place before any load. loadAdInternal then builds the config and starts the request. SDK
 * callbacks come back through that listener, where a shared `loaded` flag lets only the first load
 * outcome through. The caller should wait for isReady before calling showAdContent, and call
 * destroyAd to release the SDK object.
 */
package ads.facebook3

import android.app.Activity
import android.text.TextUtils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.lanbelor.ads.utils.LogUtils
import ad.track.AdEventReporter
import ad.tracking.AdEventTracker
import ad.tracking.AdLifecycleListener
import ads.bidding.BiddingAnalysis
import ads.controller.AdController
import ads.error.AdError2
import placement.PlacementIds
import app.ads2.AdShowController

/**
 * Wraps the SDK rewarded video. The listener routes load results to delegate, playback events
 * to callback, and marks each stage on adHelper.
 */
class FacebookRewardedAd(ownerController: AdController, sdkAppId: String? = null) : AdShowController(ownerController), AdLifecycleListener {
    private val rewardedVideoAd: RewardedVideoAd = RewardedVideoAd(context, PlacementIds.resolve(effectiveSdkPlacementId, sdkAppId))
    /**
     * The builder is kept for the object's lifetime, so the listener set in init and any bid added
     * in loadAdInternal end up in the config built at load time.
     */
    private val loadConfigBuilder: RewardedVideoAd.RewardedVideoAdLoadConfigBuilder = rewardedVideoAd.buildLoadAdConfig()

    init {
        LogUtils.logFine("FBRewardVideoAd initAd placementId = $effectiveSdkPlacementId")
        loadConfigBuilder.withAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoCompleted() {
                callback.onAdRewarded(this@FacebookRewardedAd)
            }

            override fun onRewardedVideoClosed() {
                callback.onAdClose(this@FacebookRewardedAd)
            }

            override fun onAdLoaded(ad: Ad?) {
                // `loaded` is shared with onError, so whichever of success or failure arrives
                // first is the only one reported to delegate.
                if (loaded) {
                    return
                }
                loaded = true
                delegate.onAdLoadSuccess(this@FacebookRewardedAd)
                // The fill is marked only after delegate has been told, and only on the first
                // successful load.
                adHelper.markFilled(this@FacebookRewardedAd)
            }

            override fun onError(ad: Ad?, adError: AdError) {
                if (loaded) {
                    return
                }
                loaded = true
                // The SDK's error code and message are carried into AdError2 so delegate sees the
                // platform's own reason.
                delegate.onAdLoadFailure(this@FacebookRewardedAd, AdError2.create(this@FacebookRewardedAd, adError.errorCode, adError.errorMessage))
            }

            override fun onAdClicked(ad: Ad?) {
                callback.onAdClick(this@FacebookRewardedAd)
                adHelper.trackClick(this@FacebookRewardedAd)
            }

            override fun onLoggingImpression(ad: Ad?) {
                // One impression fans out to the callback, adHelper, the event reporter and
                // bidding analysis, and it also records ad value.
                callback.onAdImpression(this@FacebookRewardedAd)
                adHelper.trackImpression(this@FacebookRewardedAd)
                AdEventReporter.getInstance().addImpression(this@FacebookRewardedAd)
                BiddingAnalysis.reportShown(this@FacebookRewardedAd)
                adHelper.trackLibAdValue(this@FacebookRewardedAd)
            }
        })
    }

    override fun isReady(): Boolean {
        // An ad that loaded but was later invalidated by the SDK reports not ready, so a stale ad
        // is not shown.
        return rewardedVideoAd.isAdLoaded && !rewardedVideoAd.isAdInvalidated
    }

    override fun destroyAd() {
        rewardedVideoAd.destroy()
        // The SDK object is destroyed first, then the base class is notified.
        onAdDestroyed()
    }

    override fun showAdContent(activity: Activity) {
        rewardedVideoAd.show()
    }

    fun loadAd() {
        // An empty string counts as no bid, so this is a plain waterfall load.
        loadAdInternal("")
    }

    fun loadAdInternal(bid: String?) {
        // TextUtils.isEmpty is true for both null and "", so neither adds a bid to the config.
        if (!TextUtils.isEmpty(bid)) {
            loadConfigBuilder.withBid(bid)
        }
        // onAdStart and the win report go out before the request starts, and markRequested follows
        // it.
        delegate.onAdStart(this)
        BiddingAnalysis.reportWin(this)
        rewardedVideoAd.loadAd(loadConfigBuilder.build())
        adHelper.markRequested(this)
    }

    fun loadAdWithBid(bid: String) {
        loadAdInternal(bid)
    }

    override fun getEventTracker(): AdEventTracker {
        return adHelper
    }

}
