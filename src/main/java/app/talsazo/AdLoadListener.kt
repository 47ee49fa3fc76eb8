/*
 * Callbacks a loader receives for each ad request, failure and load, for the AdMob chains chosen
 * for a round, and once all chains are exhausted; NoOpListener ignores them all.
 */
package app.talsazo

import ads.reuse.Ad2
import com.lanbelor.ads.data.AdData
import ads.error.AdError2

/**
 * 广告加载回调。
 */
interface AdLoadListener {
    fun onAdRequested(ad: Ad2)

    fun onAdLoadFailed(ad: Ad2, adError: AdError2)

    fun onAdLoaded(ad: Ad2)

    fun onChainsSelected(selectedAdMobChains: List<AdData>)

    fun onChainsExhausted()

    /** 空实现监听器。 */
    companion object NoOpListener : AdLoadListener {
        override fun onAdRequested(ad: Ad2) {}

        override fun onAdLoadFailed(ad: Ad2, adError: AdError2) {}

        override fun onAdLoaded(ad: Ad2) {}

        override fun onChainsSelected(selectedAdMobChains: List<AdData>) {}

        override fun onChainsExhausted() {}
    }
}
