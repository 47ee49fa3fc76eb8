package app.ads.loader

import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.controller.AdController
import ads.error.AdError2
import ad.base.AdHelper
import ads.loader2.AdLoader2
import ads.request.ChainAdRequest
import ads.reuse.Ad2
import app.ads.base.AdStrategy
import com.lanbelor.ads.bidding.BiddingLoadRules
import com.lanbelor.ads.data.ControllerData

/**
 * File: PriorityLoader.kt
 * Description:
 * Loads controllers in order, then one more starting from the end of the list, then the
 * bidding ones. After a failure the next controller that has not been loaded yet is tried.
 */
class PriorityLoader(
    private val adManager: ChainAdRequest,
    loadListener: AdLoadListener,
    interactionListener: AdInteractionListener,
    private val controllerData: ControllerData,
    private val controllers: List<AdController>
) : AdStrategy(adManager, loadListener, interactionListener, controllerData, controllers) {

    /* ===== State ===== */
    private val loadedIds = LinkedHashSet<Int>()
    /**
     * Built during construction, so createController runs before biddingAds and listener below are
     * assigned; it must not touch them.
     */
    private var controller = createController()
    private val biddingAds = mutableListOf<AdController>()
    private val listener = ChainedLoadListener()

    /* ===== Entry ===== */

    override fun loadAds() {
        // in order
        for (c in controllers) {
            // loadedIds is shared by all three passes, so a controller loaded here is skipped by
            // the later passes.
            if (c.getAdStep() in loadedIds) continue
            loadedIds += c.getAdStep()
            c.loadAd()
            // The in-order pass continues only while the just-loaded controller is on platform 50003; any
            // other code ends it after that controller.
            if (c.getAdPlatformId() != 50003) break
        }
        // from the end
        for (c in controllers.reversed()) {
            val id = c.getAdStep()
            // Walks from the end and normally loads at most one controller; for ad type 3 a
            // 50010 result lets the walk continue.
            if (id in loadedIds) continue
            when {
                c.getAdTypeId() == 3 -> {
                    loadedIds += id
                    c.loadAd()
                    if (c.getAdPlatformId() == 50010) continue
                    break
                }
                c.getAdTypeId() in setOf(1, 2, 5) -> {
                    // For ad types 1, 2 and 5 a controller on platform 50010 is passed
                    // over without being marked loaded, so the bidding pass may still pick it.
                    if (c.getAdPlatformId() == 50010) continue
                    loadedIds += id
                    c.loadAd()
                    break
                }
                else -> {
                    loadedIds += id
                    c.loadAd()
                    break
                }
            }
        }
        // bidding
        for (c in controllers) {
            // Only controllers untouched by the first two passes and accepted by BiddingLoadRules
            // are loaded here; they are remembered in biddingAds.
            if (c.getAdStep() !in loadedIds && BiddingLoadRules.isRetryable(c.getAdPlatformId())) {
                loadedIds += c.getAdStep()
                c.loadAd()
                biddingAds += c
            }
        }
    }

    override fun cancel() {
        controller.load()
    }

    override fun getListener(): AdLoadListener = listener

    fun hasLoaded(): Boolean = controller.isReady()

    /* ===== Controller factory ===== */

    fun createController(): AdLoader2 {
        controllerData.setLoadMethod(
            when {
                adManager.adType == 3 -> 4
                adManager.adType in setOf(1, 2, 5) -> 3
                else -> 2
            }
        )
        return AdLoader2(adManager, loadListener, callback, controllerData, controllers)
            .also(AdLoader2::bindCallback)
    }

    /* ===== Chain/Fallback logic ===== */

    private fun nextLoadableIndex(startAfter: Int): Int {
        var i = startAfter + 1
        // Indices are compared against loadedIds, which also holds controller ids, so the skip is
        // correct only where ids equal list positions.
        while (i in 0..<listenerCount && i in loadedIds) i++
        return if (i in 0..<listenerCount) i else -1
    }

    private fun loadAt(index: Int) {
        loadedIds += index
        val c = controllers[index] ?: return
        c.loadAd()
        if (c.getAdPlatformId() == 50003) {
            // A 50003 result moves straight on to the following unloaded index; this recursion
            // stops once hasLoaded is true or no index remains.
            loadNext(index)
        }
    }

    private fun loadNext(afterIndex: Int) {
        if (hasLoaded()) return
        val next = nextLoadableIndex(afterIndex)
        if (next != -1) loadAt(next)
    }

    private fun retryAfterFailure(c: AdController) {
        // A 50003 failure was already chained by loadAt, so it is not retried here.
        if (c.getAdPlatformId() == 50003) return
        loadNext(c.getAdStep())
    }

    /* ===== Callback chain ===== */

    private inner class ChainedLoadListener : AdLoadListener {

        override fun onAdLoadSuccess(ad: Ad2) {
            controller.proxyListener.onAdLoadSuccess(ad)
        }

        override fun onAdClose(ad: Ad2) {
            controller.proxyListener.onAdClose(ad)
        }

        override fun onAdLoadFailure(ad: Ad2, adError: AdError2) {
            controller.proxyListener.onAdLoadFailure(ad, adError)
            val c = AdHelper.getOwnerController(ad)

            // keep waiting on bidding-eligible failures that we chose to load
            if (BiddingLoadRules.isRetryable(c.getAdPlatformId()) && AdHelper.getOwnerController(ad) in biddingAds) return

            retryAfterFailure(c)
        }
    }
}
