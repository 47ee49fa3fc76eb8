package ad.flutter.view

import ads.callback.SplashConfig
import ads.error.AdError2
import ads.impl.SpiritAd
import com.ixvoro.top.amberadflutter.InterstitialClickEvent
import com.ixvoro.top.amberadflutter.InterstitialShowEvent

class InterstitialAdBridge : SplashConfig<SpiritAd> {

    override fun onAdReady(ad: SpiritAd) {

    }

    override fun onAdStarted(ad: SpiritAd) {
    }


    override fun sendShowEvent(ad: SpiritAd) {
        // tryEmit never suspends; with no subscriber and replay 0 the event is lost, and cache
        // origin counts as false when adInfo() is null.
        InterstitialEventHub.showEvents.tryEmit(
            InterstitialShowEvent(useOpenAd = ad.adInfo()?.fromCache ?: false)
        )
    }

    /**
     * Same rule as the show event: a missing adInfo reports isSourceCache false, and emission
     * never blocks the caller.
     */
    override fun sendClickEvent(ad: SpiritAd) {
        InterstitialEventHub.clickEvents.tryEmit(
            InterstitialClickEvent(useOpenAd = ad.adInfo()?.fromCache ?: false)
        )
    }

    override fun onAdError(adError: AdError2) {

    }

    override fun onAdCompleted(ad: SpiritAd) {

    }
}
