/*
 * Forwards every AdInteractionListener event unchanged to an inner listener set through
 * setInteractionListener. Subclasses override single events and call super so the inner listener
 * still hears them.
 */
package app.ads.loader2

import ads.error.AdError2
import ads.listener.AdInteractionListener
import ads.reuse.Ad2

abstract class AdInteractionListenerAdapter : AdInteractionListener {
    /**
     * lateinit, so any event that arrives before setInteractionListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mInteractionListener: AdInteractionListener

    fun setInteractionListener(interactionListener: AdInteractionListener) {
        mInteractionListener = interactionListener
    }

    override fun onAdShow(ad: Ad2) {
                mInteractionListener.onAdShow(ad)
    }

    override fun onAdClick(ad: Ad2) {
                mInteractionListener.onAdClick(ad)
    }

    override fun onAdClose(ad: Ad2) {
                mInteractionListener.onAdClose(ad)
    }

    override fun onAdRewarded(ad: Ad2) {
                mInteractionListener.onAdRewarded(ad)
    }

    override fun onAdImpression(ad: Ad2) {
                mInteractionListener.onAdImpression(ad)
    }

    override fun onAdFinish(ad: Ad2) {
                mInteractionListener.onAdFinish(ad)
    }

    override fun onAdFailed(ad: Ad2, error: AdError2) {
                mInteractionListener.onAdFailed(ad, error)
    }
}
