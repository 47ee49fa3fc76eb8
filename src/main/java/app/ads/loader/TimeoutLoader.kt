package app.ads.loader

import ads.info.AdEventCallback
import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.controller.AdController
import ads.error.AdError2
import ad.base.AdHelper
import ads.request.ChainAdRequest
import ads.reuse.Ad2
import app.ads.base.AdStrategy
import com.lanbelor.ads.data.ControllerData

class TimeoutLoader(
    private val adManager: ChainAdRequest,
    loadListener: AdLoadListener,
    interactionListener: AdInteractionListener,
    private val controllerData: ControllerData,
    private val controllers: List<AdController>
) : AdStrategy(adManager, loadListener, interactionListener, controllerData, controllers) {

    // Single core listener that owns the logic
    private val listenerImpl = LoadListenerImpl()

    override fun loadAds() {
        // load the first controller
        controllers[0].loadAd()
    }

    /** Returns a listener that wraps the core listener with a timeout. */
    override fun getListener(): AdLoadListener = TimeoutListener(listenerImpl)

    private inner class TimeoutListener(
        private val listener: LoadListenerImpl
    ) : AdLoadListener {

        private var timeoutTask: Runnable? = null
        private var completed = false
        private var failed = false

        override fun onAdStart(ad: Ad2) {
            // Only respond to the first start callback.
            if (timeoutTask == null) {
                val task = TimeoutRunnable(ad)
                // The timeout starts when the controller's request starts, not from loadAds;
                // 15000 ms later an unfinished ad is reported as failed.
                mainHandler.postDelayed(task, 15000L)
                timeoutTask = task
                listener.onAdStart(ad)
            }
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            // completed makes the success forward at most once and removes the pending timeout so
            // it cannot fire afterwards.
            if (!completed) {
                completed = true
                timeoutTask?.let(mainHandler::removeCallbacks)
                listener.onAdLoadSuccess(ad)
            }
        }

        /** Forwards the first failure and cancels the pending timeout. */
        override fun onAdLoadFailure(ad: Ad2, adError: AdError2) {
            // Only the first failure is forwarded, and none after a success, whether it comes from
            // the ad or from the timeout.
            if (!completed && !failed) {
                failed = true
                timeoutTask?.let(mainHandler::removeCallbacks)
                listener.onAdLoadFailure(ad, adError)
            }
        }

        private inner class TimeoutRunnable(
            private val ad: Ad2
        ) : Runnable {
            override fun run() {
                // Rechecked when the task runs, because a success or failure may have happened after
                // posting without the task being removed.
                if (!completed && !failed) {
                    if (ad is AdEventCallback) {
                        ad.adInfo?.onAdTimeout("error_timeout")
                    }
                    val timeoutError = AdError2.create(
                        ad,
                        -1,
                        "error_timeout"
                    )
                    // Route through the same failure path
                    onAdLoadFailure(ad, timeoutError)
                }
            }
        }
    }

    private inner class LoadListenerImpl : AdLoadListener {
        /**
         * Set once a success is forwarded or the chain is exhausted; later failures and successes
         * are then dropped.
         */
        private var finished = false

        override fun onAdStart(ad: Ad2) {
            loadListener.onAdStart(ad)
        }

        private fun tryNextOrFail(controller: AdController) {
            // Each failure advances the chain by one controller; All_Failures is reported only
            // when the failing controller has no next.
            if (controller.hasNext()) {
                controller.getNext().loadAd()
            } else {
                finished = true
                loadListener.onAdLoadFailure(
                    controller,
                    AdError2.create(controller, "All_Failures")
                )
            }
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            if (!finished) {
                finished = true
                loadListener.onAdLoadSuccess(ad)
            }
        }

        override fun onAdLoadFailure(ad: Ad2, adError: AdError2) {
            if (!finished) {
                val controller = AdHelper.getOwnerController(ad)
                tryNextOrFail(controller)
            }
        }
    }
}
