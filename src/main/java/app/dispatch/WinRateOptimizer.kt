/*
 * Forwards load and bid outcomes to a WinRateStrategy, but only when some controller is an
 * FbBiddingExt reporting isReady at construction; otherwise every call does nothing. Readiness is
 * checked once, so bidders that become ready later do not switch it on. Bid results are further
 * limited to controllers that WinRateStrategy.isSupported accepts.
 */
package app.dispatch

import ads.controller.AdController
import ads.callback2.FbBiddingExt
import com.lanbelor.ads.utils.LogUtils

class WinRateOptimizer(private val controllers:List<AdController>) {

    private val hasFbBidding = controllers.filterIsInstance<FbBiddingExt>().any { it.isReady() }
    private val optimizer=if (hasFbBidding) WinRateStrategy(controllers) else null

    companion object LOGGER {
        fun log(msg:String) {
            LogUtils.logInfo("FBBiddingWinRateOptimizationDelegate=>"+msg)
        }
    }

    init {
        if (hasFbBidding) {
            // Reading controllers[0] means the list must not be empty, or construction throws.
            LOGGER.log(controllers[0].getAmberPlacementId() + " WinRate 优化")
        }else {
            LOGGER.log(controllers[0].getAmberPlacementId() + " WinRate 不优化")
        }
    }

    fun onLoadFailure(controller: AdController) {
        if (hasFbBidding) optimizer?.onLoadFailure(controller)
    }

    fun onLoadSuccess(controller: AdController) {
        if (hasFbBidding) optimizer?.onLoadSuccess(controller)
    }

    fun onBidSuccess(controller: AdController,tag:String?) {
        if (hasFbBidding) {
            if (WinRateStrategy.isSupported(controller)) {
                optimizer?.onBidSuccess(controller,tag)
            }
        }
    }

    fun onBidFailure(controller: AdController) {
        if (hasFbBidding) {
            if (WinRateStrategy.isSupported(controller)) {
                optimizer?.onBidFailure(controller)
            }
        }
    }
}
