/*
 * Wraps an AdInteractionListener and passes every callback, with the same arguments, straight to
 * the wrapped delegate without filtering or reordering. AdStrategyFactory wraps each strategy's
 * interaction listener in it, so the strategies never hold the caller's listener directly.
 */
package ads.pricehike

import ads.listener.AdInteractionListener
import ads.error.AdError2
import ads.reuse.Ad2

/**
 * 广告交互监听器代理
 * 用于包装原始监听器，将所有回调转发给它
 */
class ForwardingAdListener(originalListener: AdInteractionListener) : AdInteractionListener {
    /**
     * Set once in init from the constructor argument; every override reads it, so callbacks go to
     * whatever listener was passed at construction.
     */
    val delegate: AdInteractionListener

    override fun onAdShow(ad: Ad2) {
        delegate.onAdShow(ad)
    }

    override fun onAdClick(ad: Ad2) {
        delegate.onAdClick(ad)
    }

    override fun onAdClose(ad: Ad2) {
        delegate.onAdClose(ad)
    }

    override fun onAdRewarded(ad: Ad2) {
        delegate.onAdRewarded(ad)
    }

    override fun onAdImpression(ad: Ad2) {
        delegate.onAdImpression(ad)
    }

    override fun onAdError(ad: Ad2, adError: AdError2) {
        delegate.onAdError(ad, adError)
    }

    // The joined interface carries more events than the original; they are passed on too.
    override fun onAdSkip() {
        delegate.onAdSkip()
    }

    override fun onAdFinish(ad: Ad2) {
        delegate.onAdFinish(ad)
    }

    override fun onAdExpire() {
        delegate.onAdExpire()
    }

    override fun onAdFailed(ad: Ad2, error: AdError2) {
        delegate.onAdFailed(ad, error)
    }

    override fun onAdHidden(ad: Ad2) {
        delegate.onAdHidden(ad)
    }

    override fun onLoadStart() {
        delegate.onLoadStart()
    }

    override fun onLoadEnd() {
        delegate.onLoadEnd()
    }

    init {
        this.delegate = originalListener
    }
}
