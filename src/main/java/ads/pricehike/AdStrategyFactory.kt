/*
 * Picks the ad executor for one load group. Both branches get the same request chain, load
 * listener, config and controllers, and the interaction listener is always wrapped in a
 * ForwardingAdListener first. Which type is built depends only on controllerData.loadMethod.
 */
package ads.pricehike

import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.controller.AdController
import ads.request.ChainAdRequest
import app.ads.base.AdStrategy
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.utils.LogUtils

/**
 * 广告策略工厂类
 * 用于根据配置创建合适的广告策略执行器
 */
object AdStrategyFactory {

    /**
     * 创建广告执行器
     */
    fun createStrategy(
        adManager: ChainAdRequest,
        loadListener: AdLoadListener,
        interactionListener: AdInteractionListener,
        controllerData: ControllerData,
        controllers: MutableList<AdController>
    ): AdStrategy {
        val proxyInteractionListener: AdInteractionListener =
            ForwardingAdListener(interactionListener)

        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine("PriceHike - Creating strategy(" + controllerData.loadMethod + ") with " + controllers.size + " controllers")
        }

        // Only loadMethod 14 selects PriceHikeStrategy with its serial floor-price chain; every
        // other value falls through to PriceHikeController.
        if (controllerData.loadMethod == 14) {
            return PriceHikeStrategy(
                adManager,
                loadListener,
                proxyInteractionListener,
                controllerData,
                controllers
            )
        } else {
            return PriceHikeController(
                adManager,
                loadListener,
                proxyInteractionListener,
                controllerData,
                controllers
            )
        }
    }
}
