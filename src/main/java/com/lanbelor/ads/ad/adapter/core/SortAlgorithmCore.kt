package com.lanbelor.ads.ad.adapter.core

import ads.controller.AdController
import app.dispatch.BiddingMatcher

/**
 * The orderings of the bidding matcher: the static order of the non-bidding controllers and the
 * place where a finished bid goes in it.
 */
object SortAlgorithmCore {

    private fun ecpm(controller: AdController): Double = BiddingMatcher.EcpmHelper.getEcpm(controller)

    /**
     * Priced controllers of [sortable] sorted by eCPM, highest first (equal eCPM: lower step
     * first); every other controller of [controllers] keeps its position in the chain. The result
     * holds only the controllers of [sortable].
     */
    @JvmStatic
    fun sortByPriority(sortable: List<AdController>, controllers: List<AdController>): MutableList<AdController> {
        val priced: (AdController) -> Boolean = { it in sortable && ecpm(it) > 0 }
        val fixed = sortedMapOf<Int, AdController>()
        controllers.forEachIndexed { position, controller ->
            if (!priced(controller)) fixed[position] = controller
        }
        val list = controllers.filter(priced)
            .sortedWith(compareByDescending<AdController> { ecpm(it) }.thenBy { it.getAdStep() })
            .toMutableList()
        // Keys are visited in ascending order, so each position is valid when it is put back.
        fixed.forEach { (position, controller) -> list.add(position, controller) }
        return list.filter { it in sortable }.toMutableList()
    }

    /**
     * Where a finished bid goes in [sorted]: an unpriced bid at its chain position (counted among
     * the controllers still in [sorted]); a priced one just after the last priced controller that
     * ranks above it (equal eCPM: by step).
     */
    @JvmStatic
    fun findInsertIndex(sorted: List<AdController>, controller: AdController, controllerList: List<AdController>): Int {
        val bidEcpm = ecpm(controller)
        if (bidEcpm <= 0) {
            var position = 0
            for (item in controllerList) {
                if (item == controller) break
                if (item in sorted) position += 1
            }
            return position
        }
        var lastAbove = -1
        for ((position, item) in sorted.withIndex()) {
            val itemEcpm = ecpm(item)
            if (bidEcpm > itemEcpm && itemEcpm > 0) {
                return lastAbove + 1
            }
            if (bidEcpm == itemEcpm) {
                return if (controller.getAdStep() < item.getAdStep()) lastAbove + 1 else position + 1
            }
            if (itemEcpm > 0) {
                lastAbove = position
            }
        }
        return lastAbove + 1
    }
}
