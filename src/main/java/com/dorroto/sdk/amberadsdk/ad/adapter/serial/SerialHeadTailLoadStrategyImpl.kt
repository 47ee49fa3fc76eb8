/*
 * Starts loading a list of ad controllers from both ends at once and passes every load result to a
 * ParallelAdapterProxy built at construction. tryLoadAdFromHeadTail runs three passes: a head
 * pass, a tail pass, and a pass that starts at most one special-bidding controller. mLoadingSteps
 * records which adStep values have been started, and each path checks it so that no step loads
 * twice. After a failure, the proxy is told first, and then the next unstarted step after the
 * failed one is loaded, until the proxy reports the desired result. findNextStep and loadNext
 * treat adStep values as indexes into controllers.
 */
package com.dorroto.sdk.amberadsdk.ad.adapter.serial

import android.content.Context

import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.IParallelAdResult
import com.dorroto.sdk.amberadsdk.ad.adapter.parallel.ParallelAdapterProxy
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController
import com.dorroto.sdk.amberadsdk.ad.controller.IAdLoadProcessStrategy
import com.dorroto.sdk.amberadsdk.ad.core.IAd
import com.dorroto.sdk.amberadsdk.ad.error.AdError
import com.dorroto.sdk.amberadsdk.ad.listener.core.IAdListener
import com.dorroto.sdk.amberadsdk.bidding.BiddingHelper
import com.dorroto.sdk.amberadsdk.manager.IParallelAdapter

class SerialHeadTailLoadStrategyImpl(
    private val context: Context, private val controllers: List<IAdController>,
    private val adTypeId: Int,
    private val amberAppId: String,
    private val amberPlacementId: String,
    private val bannerSize: Int,
    private val loadMaxTime: Long,
    private val outerAdListener: IAdListener<*>
) : IParallelAdapter<IAdController, IAd> {


    /**
     * This initializer runs after the constructor properties are set, so createAdLoadStrategy can
     * read them.
     */
    private var mAdLoadStrategy: IAdLoadProcessStrategy<IAdController, IAd> = createAdLoadStrategy()

    /**
     * Holds the adStep values already started; all three passes and the failure chain share it.
     */
    private val mLoadingSteps: MutableSet<Int> = mutableSetOf()

    private val mAdCount = controllers.size

    /**
     * Set once the third pass starts a special-bidding controller; from then on, a special-bidding
     * failure does not advance the chain.
     */
    private var mSingleBiddingRequest = false

    fun tryLoadAdFromHeadTail() {
        // Head pass: walks forward and stops after the first controller whose adPlatformId is not
        // 50003, so leading 50003 controllers are loaded but do not use up the head slot.
        for (controller in controllers) {
            if (mLoadingSteps.contains(controller.adStep)) {
                continue
            } else {
                mLoadingSteps.add(controller.adStep)
            }
            controller.loadAd()
            if (controller.adPlatformId != 50003) {
                break
            }
        }
        // Tail pass: a type 3 controller is loaded and then passed over when it is 50010, a type 1
        // or 2 controller on 50010 is skipped unloaded, and any other loaded controller ends the
        // pass.
        for (controller in controllers.reversed()) {
            val adStep = controller.adStep
            if (mLoadingSteps.contains(adStep)) {
                continue
            }
            if (controller.adTypeId == 3) {
                mLoadingSteps.add(adStep)
                controller.loadAd()
                if (controller.adPlatformId == 50010) {
                    continue
                }
            } else if (listOf(1, 2).contains(controller.adTypeId)) {
                if (controller.adPlatformId == 50010) {
                    continue
                }
                mLoadingSteps.add(adStep)
                controller.loadAd()
            } else {
                mLoadingSteps.add(adStep)
                controller.loadAd()
            }
            break
        }
        // Loads only the first special-bidding controller that neither earlier pass started.
        for (controller in controllers) {
            if (!mLoadingSteps.contains(controller.adStep)
                && BiddingHelper.isSpecialBiddingPlatformId(controller.adPlatformId)
            ) {
                mLoadingSteps.add(controller.adStep)
                controller.loadAd()
                mSingleBiddingRequest = true
                break
            }
        }
    }

    override fun onAdLoadSuccess(controller: IAdController, ad: IAd) {
        mAdLoadStrategy.onAdLoadSuccess(controller, ad)
    }

    override fun onAdLoadFailure(controller: IAdController, adError: AdError<*>) {
        mAdLoadStrategy.onAdLoadFailure(controller, adError)
        // Once a lone bidding request is out, any special-bidding failure stops here and starts
        // nothing new.
        if (BiddingHelper.isSpecialBiddingPlatformId(controller.adPlatformId) && mSingleBiddingRequest) {
            return
        } else {
            tryLoadNextAd(controller)
        }
    }

    /**
     * 主/备用链优先级广告加载失败 尝试加载下一个广告
     */
    private fun tryLoadNextAd(controller: IAdController) {
        // No new load follows a 50003 failure; loadNext and the head pass already moved past 50003
        // controllers when they started them.
        if (controller.adPlatformId == 50003) {
            return
        }
        tryLoadNextAd(controller.adStep)
    }

    /**
     * @param backAdStep 前一个广告位置
     */
    private fun tryLoadNextAd(backAdStep: Int) {
        // 已达最终结果，直接返回
        if (isDesiredAdReturn()) {
            return
        }
        // A result of -1 means no unstarted step is left after backAdStep, so nothing more is
        // loaded.
        val nextLoadAdStep = findNextStep(backAdStep)
        if (nextLoadAdStep != -1) {
            loadNext(nextLoadAdStep)
        }
    }

    /**
     * Scans forward from backAdStep + 1 for the first in-range step not yet started. With 5
     * controllers, {0,1,4} started and backAdStep 1, it returns 2; with all five started it runs
     * past 4 and returns -1.
     */
    private fun findNextStep(backAdStep: Int): Int {
        var index = 1
        while (true) {
            val step = backAdStep + index
            if (step >= 0 && mAdCount > step && !mLoadingSteps.contains(step)) {
                return step
            }
            if (step < 0 || mAdCount <= step) {
                break
            }
            index++
        }
        return -1
    }

    private fun loadNext(nextLoadAdStep: Int) {
        // The step is marked before loadAd, so a failure callback cannot pick it again.
        mLoadingSteps.add(nextLoadAdStep)
        controllers[nextLoadAdStep]?.let {
            it.loadAd()
            // A 50003 controller never holds the serial slot alone; the next step starts at once,
            // and this recursion continues through consecutive 50003 controllers.
            if (it.adPlatformId == 50003) {
                tryLoadNextAd(nextLoadAdStep)
            }
        }
    }

    override fun returnAdImmediately() {
        val adLoadStrategy = mAdLoadStrategy
        // Does nothing unless the proxy also implements IParallelAdapter.
        if (adLoadStrategy is IParallelAdapter<*, *>) {
            (adLoadStrategy as IParallelAdapter<IAdController, IAd>).returnAdImmediately()
        }
    }

    /**
     * 判断此对象是否是需要的结果
     */
    override fun isDesiredAdReturn() = (mAdLoadStrategy as? IParallelAdResult)?.isDesiredAdReturn() ?: false

    private fun createAdLoadStrategy(): IAdLoadProcessStrategy<IAdController, IAd> {
        var desiredCount = 3
        val proxy = ParallelAdapterProxy(
            context,
            controllers,
            if (adTypeId == 3) 4 else desiredCount,
            adTypeId,
            amberAppId,
            amberPlacementId,
            bannerSize,
            loadMaxTime,
            outerAdListener
        )
        // The matcher is set before the proxy is returned, and so before any controller loads.
        proxy.setSpecialBiddingAdMatcher()
        return proxy
    }
}
