/*
 * Keeps the controllers in their given order and uses BiddingLoadRules.isRetryable to choose which
 * controllers go through bidding.
 */
package app.dispatch

import ads.controller.AdController
import ads.loader2.AdAdapter
import com.lanbelor.ads.bidding.BiddingLoadRules

class UnsortedBiddingMatcher(private val strategy: AdAdapter, private val controllerList:List<AdController>): BiddingMatcher(strategy, controllerList) {

    override fun sortControllers(controllers: List<AdController>): MutableList<AdController> {
        return controllers.toMutableList()
    }

    override fun isBiddingPlatform(id: Int): Boolean {
        return BiddingLoadRules.isRetryable(id)
    }
}
