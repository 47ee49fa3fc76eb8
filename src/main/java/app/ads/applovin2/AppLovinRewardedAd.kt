/*
 * Wraps an AppLovin incentivized interstitial so the shared show controller can load and display
 * it. loadAd tells the delegate that loading started, then preloads with AdLoadListener, which
 * passes the result to the delegate. showAdContent shows the ad with three listeners. Playback
 * start, hiding and clicks go to the show callback. isReady reads readiness straight from the SDK
 * object, so loadAd must succeed before a show can work.
 */
package app.ads.applovin2

import android.app.Activity
import ads.controller.AdController
import ads.error.AdError2
import app.ads2.AdShowController
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener

class AppLovinRewardedAd(
    ownerController: AdController,
) : AdShowController(ownerController) {

    /**
     * Created once, with the controller's context, when the object is built, and reused for every
     * preload and show.
     */
    var rewardedAd = AppLovinIncentivizedInterstitial.create(getContext())

    inner class AdLoadListener() : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            // Only the first load result is forwarded once loaded is set; later
            // callbacks are ignored.
            if (loaded) return
            loaded = true
            delegate.onAdLoadSuccess(this@AppLovinRewardedAd)
        }

        // Failure also sets loaded, so any later success callback is dropped.
        override fun failedToReceiveAd(errorCode: Int) {
            if (loaded) return
            loaded = true
            // The SDK's integer error code is used both as the code and, as text, as the message.
            delegate.onAdLoadFailure(
                this@AppLovinRewardedAd,
                AdError2.create(this@AppLovinRewardedAd, errorCode, errorCode.toString())
            )
        }
    }

    /**
     * Reads the SDK's own ready state, not the loaded flag.
     */
    override fun isReady() = rewardedAd.isAdReadyToDisplay

    inner class VideoPlaybackListener() : AppLovinAdVideoPlaybackListener {

        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            // Show is reported when video playback begins, not in adDisplayed, which does nothing.
            callback.onAdShow(this@AppLovinRewardedAd)
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {}

    }

    inner class AdDisplayListener() : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {
        }

        override fun adHidden(ad: AppLovinAd?) {
            // Hidden is always reported before close.
            callback.onAdHidden(this@AppLovinRewardedAd)
            callback.onAdClose(this@AppLovinRewardedAd)
        }
    }

    private val adLoadListener = AdLoadListener()
    private val videoPlaybackListener = VideoPlaybackListener()
    private val adDisplayListener = AdDisplayListener()
    private val adClickListener = AppLovinAdClickListener {
        callback.onAdClick(this@AppLovinRewardedAd)
    }

    init {
        initialize()
    }

    fun initialize() {
    }

    override fun destroyAd() {
        onAdDestroyed()
    }

    override fun showAdContent(activity: Activity) {
        rewardedAd.show(getContext(), null, videoPlaybackListener, adDisplayListener, adClickListener)
    }

    fun loadAd() {
        // The start is reported before preload, so the delegate sees it before any load result.
        delegate.onAdStart(this)
        rewardedAd.preload(adLoadListener)
    }

}
