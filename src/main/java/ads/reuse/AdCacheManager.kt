/*
 * Keeps a process-wide cache of loaded interstitial ads so a later request can reuse one instead
 * of loading again. putAd destroys ads that cannot be cached and files the rest into one of two
 * priority queues. The queue is chosen by whether the owning host's load params are an enabled
 * FlagRateRequest. takeCachedAd polls the matching queue in CacheEntry order, destroying stale
 * entries until it reaches a fresh one, and logs a hit or miss event. Both queues are shared by
 * every caller of the object.
 */
package ads.reuse

import android.os.Bundle
import android.os.SystemClock
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils
import ads.adapter.AdHolder
import ad.config.AdConfigManager
import ads.controller.AdChainController
import ads.controller.AdController
import ad.base.AdHelper
import ads.preload.FlagRateRequest
import ads.request.ChainAdRequest
import ads.testing.AdTracker
import app.cache.CacheReleaser
import interstitial.BaseInterstitialAd
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object AdCacheManager{
    /**
     * Entries are ordered by CacheEntry.compareTo, so poll returns the highest-priority ad first.
     */
    private val openAdQueue = PriorityQueue<CacheEntry>()
    private val interstitialQueue = PriorityQueue<CacheEntry>()

    @JvmStatic
    fun putAd(ad: Ad2?) {
        // The parallel loaders hand over their held ad, which is null before the first success.
        if (ad == null) return
        // While caching is disabled (test mode) nothing is cached, and the incoming ad is destroyed
        // rather than kept.
        if (AdTracker.getInstance().isCacheDisabledInTest()) {
            CacheReleaser.destroyAd(ad)
            return
        }

        // A paused ChainAdRequest host causes an early return here, so the ad is neither cached
        // nor destroyed.
        if (ad is AdHelper) {
            val ownerAdManager = ad.getHost()
            if (ownerAdManager is ChainAdRequest && ownerAdManager.isPaused()) {
                //所属任务流已暂停，不加入缓存
                return
            }
        }

        // Only BaseInterstitialAd instances with the cache strategy enabled for their type and
        // placement are kept; every other ad reaches the else branch and is destroyed.
        if (ad is BaseInterstitialAd && AmberAdSdk.isEnableCacheStrategy(ad.getAdTypeId(), ad.getAmberPlacementId())) {
            if(!isCodeSupported(ad.getAdPlatformId())) {
                LogUtils.logFine("ReuseDiscardAdCore cache -> destroy ad " + ad)
                CacheReleaser.destroyAd(ad)
                return
            }
            // This cast assumes every reusable ad is owned by a ChainAdRequest; otherwise it throws.
            val ownerAdManager = ad.getHost() as ChainAdRequest
            if(ownerAdManager.isPaused()) {
                //所属任务流已暂停，不加入缓存
                return
            }
            // Uses the same FlagRateRequest test as takeCachedAd, so each ad can only be served to
            // a request of the same kind.
            val isOpenAd = isOpenAd(ad)
            val queue = if(isOpenAd) openAdQueue else interstitialQueue
            val entry = CacheEntry(ad)
            queue.add(entry)
            EventLogger.logEvent("ad_cache_put", Bundle().apply {
                putString("ads_pid", ad.getAmberPlacementId())
                putString("pid", ad.getAdPlatformId().toString())
            })
            LogUtils.logFine("ReuseDiscardAdCore put ${ad.getAmberPlacementId()},${ad.getAdPlatformId()},total ${if(isOpenAd) "OpenAd" else "InterstitialAd"} cached ${queue.size}")
        } else {
            LogUtils.logFine("ReuseDiscardAdCore cache -> destroy ad " + ad)
            CacheReleaser.destroyAd(ad)
        }
    }

    @JvmStatic
    fun takeCachedAd(adManager: ChainAdRequest): BaseInterstitialAd? {
        if (AdTracker.getInstance().isCacheDisabledInTest()) {
            return null
        }
        // Only requests whose ad type is 3 are served; any other type returns null without
        // touching the queues.
        if(adManager.getAdType() != 3) {
            return null
        }
        val sceneId = adManager.getAdUnitId()
        if(!AdConfigManager.getInstance().hasAdList(sceneId)) {
            return null
        }
        // The event starts as a miss and is overwritten with "true" and the platform id on a hit.
        val params = Bundle().apply {
            putString("ads_pid", sceneId)
            putString("hit", "false")
        }
        val isOpenAd = isOpenAdManager(adManager)
        val queue = if(isOpenAd) openAdQueue else interstitialQueue
        var entry: CacheEntry?
        while(queue.poll().also { entry = it } != null) {
            if(entry!!.isFresh()) {
                val ad = entry!!.getAd()
                params.putString("hit", "true")
                params.putString("pid", ad.getAdPlatformId().toString())
                EventLogger.logEvent("ad_cache_get", params)
                LogUtils.logFine("ReuseDiscardAdCore hit success $sceneId, ${ad.getAdPlatformId()}")
                return ad
            } else {
                entry!!.getAd().destroy()
            }
        }
        // Reached only after the queue has been drained, so the queue is empty at this point.
        EventLogger.logEvent("ad_cache_get", params)
        LogUtils.logFine("ReuseDiscardAdCore hit failure $sceneId")
        return null
    }

    private fun isCodeSupported(code: Int): Boolean {
        return code in listOf(
            50002,
            50044,
            50001
        )
    }

    /**
     * A null manager, or load params that are not a FlagRateRequest, count as not an open ad.
     */
    private fun isOpenAdManager(manager: AdHolder?): Boolean {
        return (manager?.getLoadParams() as? FlagRateRequest)?.enabled == true
    }

    @JvmStatic
    fun isOpenAd(ad: Ad2): Boolean {
        // Ads that are not AdHelper have no host and go to the interstitial queue.
        return isOpenAdManager((ad as? AdHelper)?.getHost())
    }


    /**
     * Sorts by lower position in the owner list, then higher ecpm, then earlier creation time.
     */
    private class CacheEntry(private val ad: BaseInterstitialAd) : Comparable<CacheEntry> {
        /**
         * isFresh measures age against SystemClock.elapsedRealtime, so this start time must come
         * from the same clock.
         */
        private val createTime = ad.getTiming().startTime

        override fun compareTo(other: CacheEntry): Int {
            //缓存配置中的排序优先
            val orderComparison = ad.getPositionInOwners().compareTo(other.ad.getPositionInOwners())
            if(orderComparison != 0) {
                return orderComparison
            }
            //ecpm高的排序优先
            val ecpmComparison = other.ad.getEcpm().compareTo(ad.getEcpm())
            if(ecpmComparison != 0) {
                return ecpmComparison
            }
            //加载时间早的优先
            return createTime.compareTo(other.createTime)
        }

        fun isFresh(): Boolean {
            // toMinutes truncates, so an age of 30 minutes 59 seconds still reads as 30 and counts
            // as fresh.
            return getAgeMinutes() <= 30 // 广告缓存时长30分钟
        }

        fun getAgeMinutes(): Long = TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - createTime)

        fun getAd() = ad

        fun Ad2.getEcpm(): Double {
            // The cast throws if the owner controller is null or is not an AdChainController.
            val controller: AdController? = AdHelper.getOwnerController(this)
            return (controller as AdChainController).getEcpm()
        }

        fun Ad2.getPositionInOwners(): Int {
            // Gives the index of this ad's platform id among the supported ids of its owners. The
            // first duplicate wins, and a missing id gives -1, which sorts ahead of every other
            // position.
            return (AdChainController.findOwnerControllers(this) as List<Ad2>)
                                      .filter { it.getAdPlatformId().isSupported }
                                      .map { c->c.getAdPlatformId() }
                                      .indexOf(this.getAdPlatformId())
        }

        private val Int.isSupported: Boolean
            private get() = isCodeSupported(this)
    }
}
