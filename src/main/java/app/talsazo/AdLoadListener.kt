package app.talsazo

import ads.reuse.Ad
import com.lanbelor.ads.data.AdData
import errors.AdError

/**
 * 广告加载回调。
 */
interface AdLoadListener {
    fun onAdRequested(ad: Ad)

    fun onAdLoadFailed(ad: Ad, adError: AdError)

    fun onAdLoaded(ad: Ad)

    fun onChainsSelected(selectedAdMobChains: List<AdData>)

    fun onChainsExhausted()

    /** 空实现监听器。 */
    companion object NoOpListener : AdLoadListener {
        // Every callback here does nothing. It can stand in where a listener is required but no
        // reaction is wanted.
        override fun onAdRequested(ad: Ad) {}

        override fun onAdLoadFailed(ad: Ad, adError: AdError) {}

        override fun onAdLoaded(ad: Ad) {}

        override fun onChainsSelected(selectedAdMobChains: List<AdData>) {}

        override fun onChainsExhausted() {}
    }
}
