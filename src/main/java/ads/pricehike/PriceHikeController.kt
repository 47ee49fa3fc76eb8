/*
 * Runs one ad-loading round over a list of child controllers, where the first controller is the
 * floored primary and the second is a backup with no floor. loadAds resets the counters, then
 * either keeps a cached ad whose eCPM beats the expected floor or starts new requests with a
 * lowered floor. Results come back through getListener's forwarder into PriceLoadListener. That
 * listener counts finished and successful loads, logs request, fill and result events when price
 * hike is enabled, passes results to the outer listener and records each successful ad's eCPM
 * last.
 */
package ads.pricehike

import android.text.TextUtils
import androidx.privacysandbox.ads.adservices.topics.a_2
import com.google.gson.Gson
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.data.ControllerData
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils
import ads.base.BaseAdController
import ads.config.AdConfig
import ads.controller.AdController
import ads.reuse.Ad2
import ads.error.AdError2
import ads.listener.AdInteractionListener
import ads.listener.AdLoadListener
import ads.request.ChainAdRequest
import ad.config.RemoteConfigHelper
import java.util.concurrent.atomic.AtomicInteger

class PriceHikeController(
    private val adManager: ChainAdRequest,
    loadListener: AdLoadListener,
    interactionListener: AdInteractionListener,
    private val controllerData: ControllerData,
    controllers: MutableList<AdController>
) : BaseAdController(
    adManager, loadListener, interactionListener, controllerData, controllers
) {

    /**
     * Shared by every forwarder that getListener creates, so all results update the same two
     * counters.
     */
    val priceLoadListener = PriceLoadListener()

    /**
     * Counts loads that finished in the current round, whether they succeeded or failed; it is
     * compared with controllers.size to detect that every controller has reported.
     */
    private val loadCount: AtomicInteger = AtomicInteger(0)

    /**
     * Counts only successful loads in the current round and is reported as sucCount in the result
     * event.
     */
    private val successCount: AtomicInteger = AtomicInteger(0)

    /**
     * Scales the expected floor down before it is passed to the primary controller. For example,
     * an expected floor of 10.0 becomes a request floor of 8.0.
     */
    private var floorRatio: Double = 0.8

    init {
        // Reads the remote price hike factors and parses that JSON with Gson into an AdConfig.
        val json = RemoteConfigHelper.getPriceHikeFactors()
        a_2.a(Gson().fromJson(json, AdConfig::class.java))

        if (!TextUtils.isEmpty("")) {
            floorRatio = "".toDouble()
        }
    }

    override fun loadAds() {
        // Both counters are reset before any load starts, so the result event only counts
        // callbacks from this round.
        loadCount.set(0)
        successCount.set(0)
        val cachedAd = getCachedAd() // 获取持有的 CachedAd
        val exceptFloor = getFloorPrice() // 获取期望底价
        if (AmberAdSdk.getInstance().isTestAd) {
            LogUtils.logFine(
                "PriceHike - Single controller: cached ad ECPM: ${cachedAd?.getEcpm()}, except floor: $exceptFloor"
            )
        }

        // The cached ad is reused only when it strictly exceeds the expected floor. With an
        // expected floor of 10.0, a cached eCPM of 12.0 sends no request, while 10.0 or 9.0 falls
        // through to a new request with a floor of 8.0.
        if (exceptFloor != null && cachedAd != null
            && cachedAd.getEcpm() > exceptFloor
        ) {
            // 使用缓存条件1. 有期望ecpm 2. 有缓存广告 3. 缓存广告的ecpm 大于 期望ecpm
            LogUtils.logFine("PriceHike - Using cached ad with ECPM: ${cachedAd.getEcpm()}")
        } else {
            // This stays null when there is no expected floor, and that null is what setFloorPrice
            // receives.
            var floorPrice = exceptFloor?.times(floorRatio)
            if (AmberAdSdk.getInstance().isTestAd) {
                LogUtils.logFine("PriceHike - Requesting new ad with floor price: $floorPrice")
            }

            // 维护的价格数组中的第一位是主广告
            val mFloorAdController = controllers[0] as AdController
            setFloorPrice(mFloorAdController, floorPrice) // 将底价传下去

            // The primary request is always sent on this branch, whatever the backup condition
            // below decides.
            mFloorAdController.loadAd()

            if (isPriceHikeEnabled()) {
                val bundle = buildEventBundle(mFloorAdController.getOwner())
                EventLogger.logEvent("lib_ad_request_topon", bundle)
            }

            // request no floor ad （兜底加载）
            if (cachedAd == null && exceptFloor != null && controllers.size > 1) {
                if (AmberAdSdk.getInstance().isTestAd) {
                    LogUtils.logFine("PriceHike - request no floor ad（兜底广告请求）.")
                }

                // The backup is loaded only when there is no cached ad at all and a floor is
                // expected. A cached ad that merely fails the eCPM check does not trigger it.
                val backupAdController = controllers[1] as AdController
                backupAdController.loadAd()

                if (isPriceHikeEnabled()) {
                    val bundle = buildEventBundle(backupAdController.getOwner())
                    EventLogger.logEvent("lib_ad_request_topon", bundle)
                }
            }
        }
    }

    /**
     * Each call wraps the same priceLoadListener in a new forwarder, so callers get a fresh object
     * but share its state.
     */
    override fun getListener(): AdLoadListener {
        return LoadListenerForwarder(priceLoadListener)
    }

    /**
     * Passes each of the three callbacks on unchanged to the delegate.
     */
    private inner class LoadListenerForwarder(private val delegate: PriceLoadListener) :
        AdLoadListener {

        override fun onAdStart(ad: Ad2) {
            delegate.onAdStart(ad)
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            delegate.onAdLoadSuccess(ad)
        }

        override fun onAdLoadFailure(ad: Ad2, error: AdError2) {
            delegate.onAdLoadFailure(ad, error)
        }
    }

    inner class PriceLoadListener : AdLoadListener {

        override fun onAdStart(ad: Ad2) {
            if (AmberAdSdk.getInstance().isTestAd) {
                LogUtils.logFine("PriceHike - Ad request: $ad")
            }
            // Every start is forwarded to the outer listener, whichever step the ad belongs to.
            loadListener.onAdStart(ad)
        }

        override fun onAdLoadSuccess(ad: Ad2) {
            if (AmberAdSdk.getInstance().isTestAd) {
                LogUtils.logFine("PriceHike - Ad load success: $ad")
            }
            // Both counters are incremented before the result check below, so the ad that finishes
            // the round is counted in it.
            loadCount.incrementAndGet()
            successCount.incrementAndGet()
            if (isPriceHikeEnabled()) {
                val bundle = buildEventBundle(ad)
                EventLogger.logEvent("lib_ad_fill_topon", bundle)

                // 如果所有的广告都加载完成，上报结果埋点
                if (loadCount.get() == controllers.size || (getFloorPrice() == null && ad.getAdStep() == 0)) {
                    // The result event fires once every controller in the list has reported, or at
                    // once when there is no expected floor and the step-0 ad succeeds. For
                    // example, with two controllers where the backup has already failed, the
                    // primary's success brings loadCount to 2 and reports sucCount 1.
                    bundle.putString("result", "success")
                    bundle.putString("sucCount", successCount.get().toString())
                    EventLogger.logEvent("lib_ad_result", bundle)
                }
            }

            // Only the first ad of the price list (step 0, the floored one) is passed on.
            if (ad.getAdStep() == 0) {
                // A successful backup ad, which is not step 0, is counted and logged above but is
                // not passed to the outer listener.
                loadListener.onAdLoadSuccess(ad)
            }

            // Recorded last, so the checks above still see this request's floor.
            saveEcpm(ad)
        }

        override fun onAdLoadFailure(ad: Ad2, error: AdError2) {
            if (AmberAdSdk.getInstance().isTestAd) {
                LogUtils.logFine("PriceHike - Ad load failure: $ad, error: $error")
            }
            // A failure counts toward loadCount but not successCount.
            loadCount.incrementAndGet()
            // Unlike successes, every failure is forwarded to the outer listener, including the
            // backup's.
            loadListener.onAdLoadFailure(ad, error)
            if (isPriceHikeEnabled()) {
                val bundle = buildEventBundle(ad)
                // 如果所有的广告都加载完成
                if (loadCount.get() == controllers.size && successCount.get() > 0) {
                    // From a failure, a result is reported only when this failure completes the
                    // round and at least one load succeeded. For example, a primary success
                    // followed by a backup failure gives loadCount 2 and successCount 1. If every
                    // load fails, no result event is sent.
                    bundle.putString("result", "success")
                    bundle.putString("sucCount", successCount.get().toString())
                    EventLogger.logEvent("lib_ad_result", bundle)
                }
            }
        }
    }
}
