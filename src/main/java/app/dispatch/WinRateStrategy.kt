package app.dispatch

import ads.callback2.FbBiddingExt
import ads.controller.AdController

/**
 * Win-rate optimisation for Facebook bids that are held back after their result
 * (FbBiddingExt.isReady): a held bid is dropped (close) when another controller fills first and
 * opened (open) once every other controller of the chain has finished without a fill.
 */
class WinRateStrategy(private val controllers: List<AdController>) {

    private val held = LinkedHashSet<AdController>()
    private val finished = HashSet<AdController>()
    private var filled = false

    companion object {
        @JvmStatic
        fun isSupported(controller: AdController): Boolean = controller is FbBiddingExt
    }

    fun onBidSuccess(controller: AdController, tag: String?) {
        if (!filled && (controller as FbBiddingExt).isReady()) {
            held += controller
        }
        openIfLast()
    }

    fun onBidFailure(controller: AdController) {
        held -= controller
        finished += controller
        openIfLast()
    }

    fun onLoadSuccess(controller: AdController) {
        finished += controller
        if (controller in held) {
            held -= controller
            return
        }
        filled = true
        held.forEach { (it as FbBiddingExt).close() }
        held.clear()
    }

    fun onLoadFailure(controller: AdController) {
        held -= controller
        finished += controller
        openIfLast()
    }

    private fun openIfLast() {
        if (filled || held.isEmpty()) return
        if (controllers.all { it in finished || it in held }) {
            val toOpen = held.toList()
            held.clear()
            toOpen.forEach { (it as FbBiddingExt).open() }
        }
    }
}
