/*
 * Builds analytics bundles for shown ads, takes reusable ads from a cache, and manages floor
 * prices from past eCPMs. The floor-price path runs in this order: saveEcpm stores each positive
 * fill price in EcpmHistory under adCore.adType, getFloorPrice reads that history's average back,
 * and setFloorPrice passes the result to a controller's ratio. The cache is keyed by
 * adManager.adType and is created once per controller. priceHikeEnabled is read from remote config
 * only when the controller is constructed.
 */
package ads.base

import ad.base.AdCache
import ad.base.CachedAd
import ad.config.RemoteConfigHelper
import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.controller.AdController
import ads.pricehike.EcpmHistory
import ads.request.ChainAdRequest
import ads.reuse.Ad2
import android.os.Bundle
import app.ads.base.AdStrategy
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.loader.CacheStrategy
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils

/**
 * PriceHike 增强的基础广告控制器
 * 提供 PriceHike 功能的公共实现
 */
abstract class BaseAdController(
    adManager: ChainAdRequest,
    loadListener: AdLoadListener,
    interactionListener: AdInteractionListener,
    controllerData: ControllerData,
    val controllers: List<AdController>
) : AdStrategy(adManager, loadListener, interactionListener, controllerData, controllers) {
    
    /**
     * 构建事件Bundle参数
     * @param ad 广告对象
     * @return Bundle对象
     */
    protected fun buildEventBundle(ad: Ad2?): Bundle {
        // A null ad yields an empty Bundle. Any other Ad2 gets platform, placement_id and scene,
        // and a CachedAd also gets its config, step, eCPM and floor fields.
        return android.os.Bundle().apply {
            if (ad != null) {
                val logger = EventLogger
                logger.putBundleString(this, "platform", ad.getAdPlatformId().toString())
                logger.putBundleString(this, "placement_id", ad.getSdkPlacementId())
                // The scene is taken from this controller's adCore and not from the ad, so it
                // names the requesting slot.
                logger.putBundleString(this, "scene", adCore.getAdId().getName())
                
                // Only a CachedAd carries the config, step and eCPM. A plain Ad2 gets just the
                // three keys above.
                if (ad is CachedAd) {
                    val cachedAd = ad as CachedAd
                    logger.putBundleString(this, "conf_id", cachedAd.getAdConfig().confId)
                    logger.putBundleString(this, "ad_type", cachedAd.getAdConfig().adTypeId.toString())
                    logger.putBundleString(this, "unit_id", cachedAd.amberPlacementId)
                    logger.putBundleString(this, "load_method", cachedAd.getAdConfig().originLoadMethod.toString())
                    logger.putBundleString(this, "ad_step", cachedAd.getAdStep().toString())
                    logger.putBundleString(this, "ecpm", cachedAd.ecpm.toString())
                    // The floor is the average eCPM for this request's ad type. It is computed
                    // again on every call and can be null.
                    logger.putBundleString(this, "exceptFloor", getFloorPrice()?.toString())
                }
            }
        }
    }
    
    /** PriceHike: 广告缓存实例 */
    protected val cache = AdCache.create(adManager.adType)
    
    /** PriceHike: 是否启用 PriceHike 功能 */
    protected val priceHikeEnabled = RemoteConfigHelper.isTopOnDotOpen()
    
    /**
     * PriceHike: 尝试获取缓存的广告
     * @return 缓存的广告，如果没有则返回 null
     */
    protected fun getCachedAd(): CachedAd? {
        // The lookup uses controllerData.unitId with the SamePlacement strategy, so only ads
        // cached for this same unit match. It returns null when none match.
        val cachedAd = cache.find(controllerData.unitId, CacheStrategy.SamePlacement, remove = true)
        if (cachedAd != null) {
            // Remove from cache since we are using it
            cache.remove(cachedAd)
            // This log line appears only in test-ad mode.
            if (AmberAdSdk.getInstance().isTestAd()) {
                LogUtils.logConfig("PriceHike - Found cached ad with ECPM: ${cachedAd.ecpm}")
            }
            return cachedAd
        }
        return null
    }
    
    /**
     * PriceHike: 检查是否启用 PriceHike
     */
    protected fun isPriceHikeEnabled(): Boolean {
        // The value is fixed at construction, so a remote config change takes effect only for
        // controllers created afterwards.
        return priceHikeEnabled
    }
    
    /**
     * PriceHike: 获取地板价格
     */
    protected fun getFloorPrice(): Double? {
        val floorPrice = EcpmHistory.getAverageEcpm(adCore.adType)
        return floorPrice
    }
    
    /**
     * PriceHike: 记录填充广告的ECPM, 之后的请求以历史平均值为底价
     */
    protected fun saveEcpm(ad: Ad2) {
        // An unknown price (0) is not recorded.
        val price = ad.getPrice()
        // Negative prices are skipped as well. For example, 1.25 is saved, while 0.0 and -1.0
        // leave the history unchanged.
        if (price > 0) {
            EcpmHistory.saveEcpm(adCore.adType, price)
        }
    }

    /**
     * PriceHike: 设置地板价格
     */
    protected fun setFloorPrice(controller: AdController, floorPrice: Double?) {
        // For example, a floor of 2.5 calls setRatio(2.5).
        if (floorPrice != null) {
            if (AmberAdSdk.getInstance().isTestAd()) {
                LogUtils.logConfig("PriceHike - Setting floor price for controller ${controller.hashCode()}: $floorPrice")
            }
            controller.setRatio(floorPrice)
        } else {
            // A missing floor still makes a call, with 0.0, so every call to this method sets a
            // ratio.
            controller.setRatio(0.0)
        }
    }
}
