/*
 * Lets a controller load ahead only if its ad step is strictly below every step registered before
 * it. It becomes active once the lowest registered step equals the first step not yet finished.
 */
package app.dispatch

import ads.controller.AdController

class StepOrderMatcher : Dispatcher {

    private var canLoadNext=true
    private var step=0
    private var minStep=Int.MAX_VALUE
    private val finishedSteps= mutableSetOf<Int>()

    override fun register(controller: AdController) {
        canLoadNext= controller.getAdStep()<minStep
        if (canLoadNext) minStep=controller.getAdStep()
    }

    override fun unregister(controller: AdController?) {
    }

    override fun isActive(): Boolean {
        return minStep==step
    }

    override fun isHighPriority(): Boolean {
        return canLoadNext
    }

    override fun cancel(controller: AdController) {
        finishedSteps.add(controller.getAdStep())
        // Skips over runs of finished steps: with steps 0, 1 and 3 finished, step moves from 0 to
        // 2.
        while (finishedSteps.contains(step)) {
            step++
        }
    }

    override fun post(runnable: Runnable?) {

    }
}
