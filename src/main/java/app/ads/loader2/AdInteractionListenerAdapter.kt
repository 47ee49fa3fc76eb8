package app.ads.loader2

import errors.AdError2
import listener.AdInteractionListener
import ads.reuse.Ad2

/**
 * Forwards every callback to the listener given in setInteractionListener. Subclasses override a
 * callback and call super to keep the forwarding.
 */
abstract class AdInteractionListenerAdapter : AdInteractionListener {
    /**
     * Any callback that runs before setInteractionListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInteractionListener: AdInteractionListener

    fun setInteractionListener(interactionListener: AdInteractionListener) {
        mInteractionListener = interactionListener
    }

    override fun onAdShown(ad: Ad2) {
                mInteractionListener.onAdShown(ad)
    }

    override fun onAdClicked(ad: Ad2) {
                mInteractionListener.onAdClicked(ad)
    }

    override fun onAdClosed(ad: Ad2) {
                mInteractionListener.onAdClosed(ad)
    }

    override fun onAdReward() {
                mInteractionListener.onAdReward()
    }

    override fun onAdImpression(ad: Ad2) {
                mInteractionListener.onAdImpression(ad)
    }

    override fun onAdComplete() {
                mInteractionListener.onAdComplete()
    }

    override fun onAdFailed(ad: Ad2, error: AdError2) {
                mInteractionListener.onAdFailed(ad, error)
    }
}
