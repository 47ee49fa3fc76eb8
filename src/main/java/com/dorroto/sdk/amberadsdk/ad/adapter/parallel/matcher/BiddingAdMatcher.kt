/*
 * Decides, while ads of several platforms load in parallel, when the best-ranked filled ad is
 * known. Non-bidding controllers are ranked once at construction by presort, and insertBiddingAd
 * slots bidding controllers into that ranking as their bid listeners report success. The caller
 * reports each fill or failure through notifyAdLoadSuccess and notifyAdLoadFailure, which track
 * the best fill so far and drop failed entries. match() then tells whether that fill heads the
 * ranking with no bids still pending. notifyAdLoadComplete closes the round: later bids are told
 * they lost, successful bidders learn whether they won, and the fills are reported with their
 * ECPMs.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher

import com.dorroto.sdk.amberadsdk.ad.controller.AbstractAdController
import com.dorroto.sdk.amberadsdk.ad.controller.BaseAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.bidding.BiddingHelper
import com.dorroto.sdk.amberadsdk.multinative.base.MultiController
import com.dorroto.sdk.amberadsdk.protocol.IBiddingExt
import com.dorroto.sdk.amberadsdk.protocol.OnBiddingListener
import com.dorroto.sdk.amberadsdk.utils.AmberAdLog
import com.dorroto.sdk.amberadsdk.utils.BiddingEvent

import java.text.DecimalFormat

/**
 * Matcher for analysing how to select which ad when all of 'bidding platform'-ads
 * and 'non-bidding platform'-ads return to client.
 * <p>
 * The main idea: compare ECPMs referring to cascades priority when fill,
 * meanwhile, comparing ECPMs when bid.
 */
open class BiddingAdMatcher(controllers: List<IAdController>) : IAdMatcher {

    /**
     * Highest-ranked controller that has filled so far; match() compares it with the head of
     * mSortedControllers.
     */
    private var mLastAdController: IAdController? = null

    /**
     * All controllers in their original order.
     */
    private val controllers: List<IAdController> = controllers

    /**
     * Controllers in which 'bidding platform'-ad is not fired yet.
     */
    internal val mPendingBiddingControllers: MutableSet<IAdController> = controllers.filter { isBiddingPlatform(it) }.toMutableSet()

    /**
     * Controllers for 'non-bidding platform'-ad with attention to cascades priority sort.
     */
    private val mSortedControllers: MutableList<IAdController> =
            presort(controllers).filter { !isBiddingPlatform(it) }.toMutableList()

    /**
     * Every controller reported as filled, in fill order; notifyAdLoadComplete reports each
     * entry's placement and ECPM.
     */
    private val mFillControllers: MutableList<IAdController> = mutableListOf()

    /**
     * Pending entries whose bid succeeded, stored as given (possibly a MultiController wrapper),
     * to be told win or lose on completion.
     */
    internal val mBiddingSuccessList: MutableList<IAdController> = mutableListOf()

    /**
     * Result of the latest notifyAdLoadSuccess: true when that fill ranks above the previous best
     * fill, or when no previous best is in the ranking.
     */
    override var isHighPriority: Boolean = true
        private set

    /**
     * Set by notifyAdLoadComplete; bids arriving after it are answered with notifyLose instead of
     * being ranked.
     */
    internal var isAdLoadComplete: Boolean = false

    init {
        // Listen for bids on each pending bidding controller (unwrapped from a MultiController).
        mPendingBiddingControllers.toList().forEach {
            // The listener is set on the inner controller, so onSuccess receives the inner one and
            // the lookup below compares unwrapped controllers.
            val rController = if (it is MultiController) it.innerAdController else it
            (rController as IBiddingExt).setOnBiddingListener(object : OnBiddingListener {
                override fun onSuccess(controller: IAdController) {
                    if (controller is BaseAdController) {
                        // The bid value is sent before the completion check, so late bids are
                        // reported too.
                        BiddingEvent.onSendFBValue(controller.ecpmWithFactor)
                    }
                    if (isAdLoadComplete) {
                        (rController as IBiddingExt).notifyLose()
                        return
                    }
                    // Only a controller still pending is accepted; a bid for one already removed,
                    // such as after a load failure, is ignored.
                    val pendingController = mPendingBiddingControllers.firstOrNull { pending ->
                        controller == if (pending is MultiController) pending.innerAdController else pending
                    } ?: return
                    mBiddingSuccessList.add(pendingController)
                    mPendingBiddingControllers.remove(pendingController)
                    insertBiddingAd(pendingController)
                    log("Bidding success=>", pendingController)
                }
            })
        }
    }

    /**
     * With an empty ranking the left operand is false, so get(0) is never evaluated on an empty
     * list.
     */
    override fun match(): Boolean {
        // Matches once no bidding ad is pending and the last filled ad is the first in priority order.
        return (mPendingBiddingControllers.isNotEmpty() || mSortedControllers.size == 0)
                .not() && mLastAdController == mSortedControllers.get(0)
    }

    override fun notifyAdLoadSuccess(controller: IAdController) {
        log("notifyAdLoadSuccess=>", controller)
        mFillControllers.add(controller)
        // indexOf gives -1 when no best fill exists yet or it was removed by a failure; the new
        // fill then counts as higher priority. Example: ranking [C, A], A fills first (best = A),
        // then C fills: 0 < 1, so best becomes C.
        val lastIndex = mSortedControllers.indexOf(mLastAdController)
        val curIndex = mSortedControllers.indexOf(controller)
        isHighPriority = if (lastIndex == -1) true else curIndex < lastIndex
        if (isHighPriority) {
            mLastAdController = controller
        }
    }

    override fun notifyAdLoadFailure(controller: IAdController) {
        log("notifyAdLoadFailure=>", controller)
        // Removing a failed entry lets the next one move to the head, so match() can succeed for a
        // lower-ranked fill.
        mSortedControllers.remove(controller)
        if (mPendingBiddingControllers.remove(controller)) {
            log("Bidding failure=>", controller)
        }
    }

    override fun notifyAdLoadComplete(adController: IAdController?) {
        // Set first so any bid arriving after this point is answered with notifyLose.
        isAdLoadComplete = true
        mBiddingSuccessList.forEach {
            // Only entries that themselves implement IBiddingExt are notified; the winner is the
            // one equal to adController.
            if (it is IBiddingExt) {
                if (it == adController) {
                    it.notifyWinner()
                } else {
                    it.notifyLose()
                }
            }
        }

        // The fill report is sent only when there is a chosen ad.
        adController ?: return
        val param: MutableMap<String, String> = mutableMapOf()
        val df = DecimalFormat("0.#####")

        mFillControllers.forEach {
            if (it is BaseAdController) {
                // Entries with the same step share a key, so a later fill overwrites an earlier
                // one. Example: step 2 with ECPM 1.234567 gives value2 = id|1.23457.
                param["value${it.adStep}"] = "${it.sdkPlacementId}|${df.format(it.ecpmWithFactor)}"
            }
        }

        BiddingEvent.onSendBiddingFill(param)

    }

    /**
     * Presort input controllers for 'non-bidding platform'-ads.
     *
     * @param adChains
     *         controllers to be scheduled
     * @return all controllers, the priced 'non-bidding platform'-ads sorted by ECPM and
     *         the others kept at their original positions.
     */
    open fun presort(adChains: List<IAdController>): List<IAdController> {
        // We need to keep the position unchanged from the sorting.
        // A container storing the original location of those controllers left out of the sorting.
        val isCheckAndCrab: (IAdController) -> Boolean = { !isBiddingPlatform(it) && ecpm(it) > 0 }

        // Original index of each controller left out of sorting (bidding or unpriced); a
        // mutableMapOf map keeps insertion order, so indices come back ascending.
        val pairs = mutableMapOf<Int, IAdController>()
        for ((position, item) in adChains.withIndex()) {
            if (!isCheckAndCrab.invoke(item)) {
                pairs[position] = item
            }
        }
        // Put the left-out controllers back at their original positions
        val list = adChains.filter(isCheckAndCrab).sortedWith(BiddingComparator()).toMutableList()
        // Inserting in ascending index order restores each excluded controller at its original
        // slot. Example: [A(1), B bidding, C(3)] sorts to [C, A], then B returns to index 1: [C,
        // B, A].
        pairs.forEach { list.add(it.key, it.value) }
        return list
    }

    open fun isBiddingPlatform(controller: IAdController): Boolean {
        return BiddingHelper.isBiddingPlatformId(controller.adPlatformId)
    }

    internal fun insertBiddingAd(biddingAdController: IAdController) {
        if (!isBiddingPlatform(biddingAdController)) {
            return
        }

        if (ecpm(biddingAdController) <= 0) {
            // An unpriced bid keeps its original-order place: position counts the ranked entries
            // that precede it in the original controllers list.
            var position = 0
            for (controller in controllers) {
                if (controller == biddingAdController) {
                    mSortedControllers.add(position, biddingAdController)
                } else if (mSortedControllers.contains(controller)) {
                    position += 1
                }
            }
            return
        }


        if (mSortedControllers.size > 0) {
            // Index of the last priced entry seen with a higher ECPM than the bid; -1 while none
            // has been seen.
            var firstInsertPos = -1
            for ((position, controller) in mSortedControllers.toList().withIndex()) {

                val matchEcpm = ecpm(biddingAdController)
                val adControllerEcpm = ecpm(controller)

                // The bid goes just after the last higher-priced entry, ahead of any unpriced ones
                // in between. Example: [X(5), U(0), Y(2)] with bid 3 gives [X, bid, U, Y].
                if (matchEcpm > adControllerEcpm && adControllerEcpm > 0) {
                    firstInsertPos += 1
                    mSortedControllers.add(firstInsertPos, biddingAdController)
                    return
                }
                // On a tie, a lower step goes right after the last higher-priced entry, ahead of
                // the tied one; otherwise it goes right after the tied entry.
                if (matchEcpm == adControllerEcpm) {
                    if (biddingAdController.adStep < controller.adStep) {
                        firstInsertPos += 1
                        mSortedControllers.add(firstInsertPos, biddingAdController)
                    } else {
                        mSortedControllers.add(position + 1, biddingAdController)
                    }
                    return
                }
                if (adControllerEcpm > 0) {
                    firstInsertPos = position
                }
            }

            // No priced entry was beaten: the bid goes to the head if nothing priced was seen,
            // otherwise after the last priced entry, e.g. [U(0)] with bid 3 gives [bid, U].
            if (firstInsertPos == -1) {
                mSortedControllers.add(0, biddingAdController)
            } else {
                firstInsertPos += 1
                mSortedControllers.add(firstInsertPos, biddingAdController)
            }
        } else {
            mSortedControllers.add(biddingAdController)
        }
    }

    private fun ecpm(it: IAdController): Double {
        // Every controller passed in must be an AbstractAdController, or the cast throws
        // ClassCastException.
        return (it as AbstractAdController).ecpmWithFactor
    }

    /**
     * Orders controllers by ECPM descending, then by ad step ascending.
     */
    private inner class BiddingComparator : Comparator<IAdController> {
        override fun compare(o1: IAdController, o2: IAdController): Int {
            // A positive difference means o2 pays more, so o1 sorts after it.
            val step = ecpm(o2) - ecpm(o1)
            return when {
                step > 0 -> 1
                step < 0 -> -1
                else -> o1.adStep - o2.adStep
            }
        }
    }

    internal fun log(head: String, controller: IAdController?) {
        controller ?: return
        // The logged index is the position in the current ranking, or -1 if absent.
        val msg = StringBuilder("BiddingAdMatcher==>")
                .append(head)
                .append(" index:").append(mSortedControllers.indexOf(controller))
                .append(",step:").append(controller.adStep)
                .append(",platform:").append(controller.adPlatformName)
                .append(",ecpm:").append((controller as AbstractAdController).ecpmWithFactor)
                .toString()
        AmberAdLog.i(msg)
    }

}
