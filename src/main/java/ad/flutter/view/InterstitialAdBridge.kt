package ad.flutter.view

import ads.client.SplashConfig
import ads.error.AdError2
import ads.reuse.Ad2
import com.ixvoro.top.amberadflutter.InterstitialClickEvent
import com.ixvoro.top.amberadflutter.InterstitialShowEvent

class InterstitialAdBridge : SplashConfig {

    override fun onAdLoadSuccess(ad: Ad2) {

    }

    fun onAdStarted(ad: Ad2) {
    }


    override fun onAdShow(ad: Ad2) {
        // tryEmit never suspends; with no subscriber and replay 0 the event is lost. The ad counts
        // as an open ad when its request's load params ask for open ads.
        InterstitialEventHub.showEvents.tryEmit(
            InterstitialShowEvent(useOpenAd = ads.reuse.AdCacheManager.isOpenAd(ad))
        )
    }

    /**
     * Same rule as the show event, and emission never blocks the caller.
     */
    override fun onAdClick(ad: Ad2) {
        InterstitialEventHub.clickEvents.tryEmit(
            InterstitialClickEvent(useOpenAd = ads.reuse.AdCacheManager.isOpenAd(ad))
        )
    }

    override fun onAdLoadFailure(adError: AdError2) {

    }

    fun onAdCompleted(ad: Ad2) {

    }
}
