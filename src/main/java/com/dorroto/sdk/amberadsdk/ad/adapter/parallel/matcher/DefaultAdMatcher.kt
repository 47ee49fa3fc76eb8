package com.dorroto.sdk.amberadsdk.ad.adapter.parallel.matcher

import com.dorroto.sdk.amberadsdk.ad.controller.IAdController

/**
 * Matcher for analysing how to select which ad when ads return to client.
 * <p>
 * The main idea: compare ids referring to cascades priority when fill,
 * meanwhile, never compare ECPMs when compulsive bid.
 */
class DefaultAdMatcher : IAdMatcher {

    private var mAdStepLevel = 0

    /**
     * Starts at MAX_VALUE so that the first fill always counts as higher priority.
     */
    private var mLastAdStep = Integer.MAX_VALUE

    private val mFailureAdSteps = mutableSetOf<Int>()


    override var isHighPriority: Boolean = true
        private set

    override fun match(): Boolean {
        // True once every step below the best filled step has failed; e.g. with steps 0 and 1
        // failed and step 2 filled, the level and last step are both 2.
        return mLastAdStep == mAdStepLevel
    }

    override fun notifyAdLoadSuccess(controller: IAdController) {
        isHighPriority = controller.adStep < mLastAdStep
        if (isHighPriority) {
            mLastAdStep = controller.adStep
        }
    }

    override fun notifyAdLoadFailure(controller: IAdController) {
        mFailureAdSteps.add(controller.adStep)
        // The level moves up only across an unbroken run of failed steps starting from 0.
        while (mFailureAdSteps.contains(mAdStepLevel)) {
            ++mAdStepLevel
        }
    }

    override fun notifyAdLoadComplete(adController: IAdController?) {

    }


}
