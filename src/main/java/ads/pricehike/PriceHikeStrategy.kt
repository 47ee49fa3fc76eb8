/*
 * Runs one price-hike load round over an ordered controller list. The last controller loads with
 * no floor, while the ones before it load one at a time with a floor equal to the reference floor
 * times their factor, starting at the highest factor and stepping down after each failure. The
 * constructor fixes the factors and noFloorIndex, loadAds clears the round state and starts both
 * paths, and LoadListener takes every controller's result. It chains the next floored request,
 * passes the first fill outward once, and reports failure only after both paths are done without
 * any fill.
 */
package ads.pricehike

import ads.base.BaseAdController
import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.config.AdConfig
import ads.controller.AdController
import ads.error.AdError2
import ad.base.AdHelper
import ads.request.ChainAdRequest
import ads.reuse.Ad2
import android.os.Bundle
import android.text.TextUtils
import ad.config.RemoteConfigHelper
import com.google.gson.Gson
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * 抬价策略执行控制器
 * 实现广告的抬价请求策略
 */
class PriceHikeStrategy : BaseAdController {
    private val adManager: ChainAdRequest
    private val controllerData: ControllerData
    /**
     * Shared result tracker; getListener wraps this same instance, so all controllers report into
     * one set of flags.
     */
    private val loadTracker: LoadListener = LoadListener()

    // 各带底价广告的抬价系数
    private val priceFactors: MutableList<Double> = ArrayList<Double>()
    /**
     * Position of the no-floor controller; every index below it is a floored, serial one.
     */
    private var noFloorIndex = -1
    /**
     * Guards the outer onAdLoadSuccess so it fires once per round even when several controllers
     * fill.
     */
    private var successReported = AtomicBoolean(false)
    private val successCount = AtomicInteger(0)

    constructor(
        adManager: ChainAdRequest,
        loadListener: AdLoadListener,
        interactionListener: AdInteractionListener,
        controllerData: ControllerData,
        controllers: MutableList<AdController>
    ) : super(adManager, loadListener, interactionListener, controllerData, controllers) {
        this.adManager = adManager
        this.controllerData = controllerData

        // 从远程配置获取抬价策略参数
        val remoteFactorsStr: String = RemoteConfigHelper.getPriceHikeFactors()


        // 使用Gson解析配置
        androidx.privacysandbox.ads.adservices.topics.a_2.a(Gson().fromJson(remoteFactorsStr, AdConfig::class.java))

        // 根据策略决定不带底价的广告加载位置
        val controllersCount: Int = controllers.size

        // With one controller there is no serial chain: it is index 0, loaded without a floor, and
        // its 0.8 factor is never read by requestSerial.
        if (controllersCount == 1) {
            // 特殊情况：只用一个不带底价的广告
            priceFactors.add(0.8) // 默认系数
            noFloorIndex = 0
        } else {
            // 多个广告时，不带底价的在最低位置

            // 基础系数列表：[0.6, 1.0, 1.2, ...]
            val basePriceFactors: MutableList<Double> = ArrayList<Double>()
            basePriceFactors.add(0.6)  // 第一个带底价广告
            basePriceFactors.add(1.0)  // 第二个带底价广告

            // One factor per floored controller. For 4 controllers this gives factorLength 3 and,
            // after the loop, [0.6, 1.0, 1.2]; for 2 controllers the list is [0.6, 1.0], of which
            // only index 0 is used.
            val factorLength: Int = controllersCount - 1
            for (i in 2..<factorLength) {
                // 后续带底价广告每级增加0.2
                basePriceFactors.add(1.0 + (i - 1) * 0.2)
            }

            // 处理配置的乘数因子（配置串为空）
            if (TextUtils.isEmpty("")
                || "".split(",").toTypedArray().size < factorLength
            ) {
                // 配置无效，使用基础系数
                priceFactors.addAll(basePriceFactors)
            } else {
                // 使用配置的系数
                val factorStrings: Array<String> =
                    "".split(",").toTypedArray()

                val list: MutableList<Double> = ArrayList<Double>(factorStrings.size)
                for (string in factorStrings) {
                    list.add(string.trim().toDouble())
                }

                for (i in 0..<factorLength) {
                    priceFactors.add(list.get(i))
                }
            }

            // 不带底价广告在最低位置
            noFloorIndex = factorLength
        }


        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine(
                "PriceHike - Init with remoteFactorsStr:" + remoteFactorsStr
                        + ", priceFactors:" + priceFactors + ", noFloorIndex:" + noFloorIndex + ", except floor: " + getFloorPrice() + ", controllers: " + controllers.size
            )
        }
    }

    /**
     * Starts one round; the counters and both done flags are cleared first so results from an
     * earlier round cannot count toward this one.
     */
    override fun loadAds() {
        // 重置状态
        successReported.set(false)
        successCount.set(0)
        loadTracker.parallelDone = false
        loadTracker.serialDone = false

        val cachedAd = getCachedAd()
        val exceptFloor: Double? = getFloorPrice()

        // A cached ad priced strictly above the floor ends the round before any controller loads,
        // so the load listener gets no callback for this call; with no floor or no cached ad,
        // loading proceeds.
        if (exceptFloor != null && cachedAd != null &&
            cachedAd.getPrice() > exceptFloor
        ) {
            // 当前缓存的广告ECPM已经高于底价，不再请求
            LogUtils.logFine("PriceHike - request return, because already has cache ad cachedAd.ecpm " + cachedAd.getPrice() + ", exceptFloor " + getFloorPrice())
            return
        }

        if (controllers.size == 1) {
            // 如果只有一个广告请求，并行请求
            requestParallel(0)
        } else {
            // 串行请求（带底价广告）从高到低的优先级
            requestSerial(noFloorIndex - 1)

            // 并行请求（不带底价广告）
            requestParallel(noFloorIndex)
        }
    }

    /**
     * Returns a fresh wrapper on each call, but every wrapper forwards to the single loadTracker.
     */
    override fun getListener(): AdLoadListener {
        return PriceHikeStrategy.ForwardingLoadListener(loadTracker)
    }

    /**
     * 并行请求广告
     */
    private fun requestParallel(pos: Int) {
        // Out-of-range positions are ignored silently, so no callback follows for them.
        if (pos < 0 || pos >= controllers.size) {
            return
        }

        // 不带底价加载
        setFloorPrice(controllers.get(pos), null)

        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine("PriceHike - Parallel request no floor controller " + pos + " (no floor price)")
        }

        // 加载广告
        controllers.get(pos).loadAd()

        if (isPriceHikeEnabled()) {
            val bundle: Bundle = buildEventBundle(controllers.get(pos).getOwner())
            EventLogger.logEvent("lib_ad_request_topon", bundle)
        }
    }

    /**
     * 串行请求广告
     */
    private fun requestSerial(pos: Int) {
        // The serial chain only covers indexes below noFloorIndex; the no-floor controller is
        // never given a floor here.
        if (pos >= noFloorIndex) {
            // 超出范围，结束请求
            return
        }

        // Without a reference floor no floored request is made; LoadListener.onAdStart marks the
        // serial side done when it sees the null floor.
        if (getFloorPrice() == null) {
            // 没有参考价格，不继续串行请求
            LogUtils.logFine("PriceHike - Serial request return because no exceptFloor. exceptFloor is null")
            return
        }

        // 根据底价和乘数因子计算当前广告的底价
        val factor: Double = priceFactors.get(pos)
        val floorPrice: Double? = getFloorPrice()
        // Example: with a reference floor of 2.0 and factors [0.6, 1.0, 1.2], the chain tries 2.4
        // at index 2, then 2.0 at index 1, then 1.2 at index 0.
        val currentFloor: Double? = if (floorPrice != null) floorPrice * factor else null

        // 使用基类的setFloorPrice方法设置底价
        setFloorPrice(controllers.get(pos), currentFloor)

        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine("PriceHike - Serial request controller " + pos + " with floor price: " + currentFloor + " (factor: " + factor + ")")
        }

        // 加载广告
        controllers.get(pos).loadAd()
        if (isPriceHikeEnabled()) {
            val bundle: Bundle = buildEventBundle(controllers.get(pos).getOwner())
            EventLogger.logEvent("lib_ad_request_topon", bundle)
        }
    }

    /**
     * 转发广告加载监听器包装类
     */
    private class ForwardingLoadListener(loadListenerImpl: PriceHikeStrategy.LoadListener) :
        AdLoadListener {
        private val loadListenerImpl: PriceHikeStrategy.LoadListener

        init {
            this.loadListenerImpl = loadListenerImpl
        }

        override fun onAdStart(ad: Ad2) {
            loadListenerImpl.onAdStart(ad)
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            loadListenerImpl.onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: Ad2, adError: AdError2) {
            loadListenerImpl.onAdLoadFailure(ad, adError)
        }
    }

    /**
     * 广告加载监听器
     */
    private inner class LoadListener : AdLoadListener {
        /**
         * Each flag turns true once its path has a result: a fill, a final failure, or, for
         * serialDone, no floor or a single controller. Both must be true before a failure is
         * reported outward.
         */
        var parallelDone: Boolean = false
        var serialDone: Boolean = false

        override fun onAdStart(ad: Ad2) {
            // 广告开始请求
            loadListener.onAdStart(ad)

            if (getFloorPrice() == null || controllers.size == 1) {
                // 若底价为空或仅有一个广告,则直接标记串行结束
                serialDone = true
            }
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            // 获取广告位置
            var pos = -1
            var controller: AdController? = null

            try {
                // A lookup that throws leaves controller null and pos -1, so the ad counts toward
                // success but matches neither path.
                controller = AdHelper.getOwnerController(ad)
            } catch (e: Exception) {
                // 获取失败时位置保持为-1
            }

            // 累计成功次数
            successCount.incrementAndGet()

            // 确保只上报一次填充
            if (successReported.compareAndSet(false, true)) {
                // 广告填充
                loadListener.onAdLoadSuccess(ad)
            }

            if (controller != null) {
                pos = controllers.indexOf(controller)
            }


            // A floored fill ends the serial chain so no lower factor is tried after it; later
            // serial failures are then skipped by onAdLoadFailure.
            if (pos >= 0 && pos < noFloorIndex && !serialDone) {
                // 串行（带底价）成功
                serialDone = true
                if (isPriceHikeEnabled()) {
                    val bundle: Bundle = buildEventBundle(ad)
                    EventLogger.logEvent("lib_ad_fill_topon", bundle)
                }
            } else if (pos == noFloorIndex && !parallelDone) {
                // 并行（不带底价）成功
                parallelDone = true
                if (isPriceHikeEnabled()) {
                    val bundle: Bundle = buildEventBundle(ad)
                    EventLogger.logEvent("lib_ad_fill_topon", bundle)
                }
            }

            // 判断是否应该上报结果事件
            // 满足以下条件之一时上报：
            // 1. 成功数等于2
            // 2. 成功数等于1且exceptFloor为null
            if ((successCount.get() == 2 || (successCount.get() == 1 && getFloorPrice() == null)) && isPriceHikeEnabled()) {
                // Example: a floored fill and a no-floor fill give successCount 2 and one Success
                // event; with a null floor only the no-floor path runs, so its single fill at
                // count 1 triggers it.
                val bundle: Bundle = buildEventBundle(ad)
                bundle.putString("result", "Success")
                bundle.putString("sucCount", successCount.get().toString())
                EventLogger.logEvent("lib_ad_result", bundle)
            }

            // Recorded last, so the checks above still see this request's floor.
            saveEcpm(ad)
        }

        override fun onAdLoadFailure(ad: Ad2, adError: AdError2) {
            // 获取失败广告的位置
            var pos = -1
            var controller: AdController? = null

            try {
                controller = AdHelper.getOwnerController(ad)
            } catch (e: Exception) {
                // 获取失败时位置保持为-1
            }

            if (controller != null) {
                pos = controllers.indexOf(controller)
            }

            // 处理串行请求失败
            if (pos >= 0 && pos < noFloorIndex && !serialDone) {
                if (pos < noFloorIndex) {
                    // A failed floored request moves one index down to the next lower factor;
                    // after index 0 fails the serial side is finished.
                    val nextPos: Int = pos - 1
                    if (nextPos >= 0) {
                        // 继续尝试下一个优先级的广告
                        requestSerial(nextPos)
                    } else {
                        // 所有串行请求都失败了
                        serialDone = true
                    }
                } else {
                    serialDone = true
                }
            } else if (pos == noFloorIndex && !parallelDone) {
                // 并行请求失败
                parallelDone = true
            }

            // 如果串行和并行请求都完成了，判断广告是否填充失败
            if (parallelDone && serialDone) {
                // Runs on whichever failure completes the second path, so the outward failure
                // carries that last ad and its error; if any controller filled, only the Success
                // result event is logged instead.
                if (!successReported.get()) {
                    // 只有当之前没有成功填充时，才上报加载失败
                    loadListener.onAdLoadFailure(ad, adError)

                    if (isPriceHikeEnabled()) {
                        val bundle: Bundle = buildEventBundle(ad)
                        bundle.putString("result", "fail")
                        bundle.putString("errMsg", adError.getErrorMessage())
                        EventLogger.logEvent("lib_ad_result", bundle)
                    }
                } else {
                    // 已经成功填充了广告，上报成功结果
                    if (isPriceHikeEnabled()) {
                        val bundle: Bundle = buildEventBundle(ad)
                        bundle.putString("result", "Success")
                        bundle.putString("sucCount", successCount.get().toString())
                        EventLogger.logEvent("lib_ad_result", bundle)
                    }
                }
            }
        }
    }
}
