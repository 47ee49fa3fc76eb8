package ads.pricehike

import ads.callback.AdInteractionListener
import ads.error.AdError2
import ads.reuse.Ad2

/**
 * 广告交互监听器代理
 * 用于包装原始监听器，将所有回调转发给它
 */
class ForwardingAdListener(originalListener: AdInteractionListener) : AdInteractionListener {
    /**
     * Passes every interaction callback through unchanged to the wrapped listener.
     */
    val delegate: AdInteractionListener

    override fun onAdShown(ad: Ad2) {
        delegate.onAdShown(ad)
    }

    override fun onAdClicked(ad: Ad2) {
        delegate.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad2) {
        delegate.onAdClosed(ad)
    }

    override fun onAdRewarded() {
        delegate.onAdRewarded()
    }

    override fun onAdImpression(ad: Ad2) {
        delegate.onAdImpression(ad)
    }

    override fun onAdDismissed() {
        delegate.onAdDismissed()
    }

    override fun onAdError(ad: Ad2, adError: AdError2) {
        delegate.onAdError(ad, adError)
    }

    init {
        this.delegate = originalListener
    }
}
