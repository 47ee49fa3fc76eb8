package ads.reuse

import android.os.Bundle
import android.os.SystemClock
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.utils.EventLogger
import com.lanbelor.ads.utils.LogUtils
import ads.adapter.AdHolder
import ad.config.AdConfigManager
import ads.controller.AbstractAdController
import ads.controller.AdController
import ads.base.AbstractAd
import ads.params.OpenAdLoadParams
import ads.manager.BaseAdManager
import ads.tracker.AdTracker
import app.cache.CacheReleaser
import java.util.PriorityQueue
import java.util.concurrent.TimeUnit

object AdCacheManager{
    private val openAdQueue = PriorityQueue<CacheEntry>()
    private val interstitialQueue = PriorityQueue<CacheEntry>()

    @JvmStatic
    fun putAd(ad: Ad) {
        // While tracking is disabled nothing is cached, and the incoming ad is destroyed rather
        // than kept.
        if (AdTracker.getInstance().isDisabled()) {
            CacheReleaser.destroyAd(ad)
            return
        }

        if (ad is AbstractAd) {
            val ownerAdManager = ad.ownerAdManager
            if (ownerAdManager is BaseAdManager && ownerAdManager.isPaused()) {
                //所属任务流已暂停，不加入缓存
                return
            }
        }

        if (ad is ReusableAd && AmberAdSdk.isEnableCacheStrategy(ad.getPlacementId(), ad.getAdUnitId())) {
            if(!isCodeSupported(ad.getAdCode())) {
                LogUtils.log("ReuseDiscardAdCore cache -> destroy ad " + ad)
                CacheReleaser.destroyAd(ad)
                return
            }
            // This cast assumes every reusable ad is an AbstractAd owned by a BaseAdManager;
            // otherwise it throws.
            val ownerAdManager = (ad as AbstractAd).ownerAdManager as BaseAdManager
            if(ownerAdManager.isPaused()) {
                //所属任务流已暂停，不加入缓存
                return
            }
            val isOpenAd = isOpenAd(ad)
            // Open ads and interstitials are kept in separate queues so one kind is never served
            // in place of the other.
            val queue = if(isOpenAd) openAdQueue else interstitialQueue
            val entry = CacheEntry(ad)
            queue.add(entry)
            EventLogger.logEvent("ad_cache_put", Bundle().apply {
                putString("ads_pid", ad.getAdUnitId())
                putString("pid", ad.getPlatformId())
            })
            LogUtils.log("ReuseDiscardAdCore put ${ad.getAdUnitId()},${ad.getPlatformId()},total ${if(isOpenAd) "OpenAd" else "InterstitialAd"} cached ${queue.size}")
        } else {
            LogUtils.log("ReuseDiscardAdCore cache -> destroy ad " + ad)
            CacheReleaser.destroyAd(ad)
        }
    }

    @JvmStatic
    fun takeCachedAd(adManager: BaseAdManager): ReusableAd? {
        if (AdTracker.getInstance().isDisabled()) {
            return null
        }
        // Only managers of ad type 3 may draw from the cache; every other type gets null without
        // touching either queue.
        if(adManager.getAdType() != 3) {
            return null
        }
        val sceneId = adManager.getAmberPlacementId()
        if(!AdConfigManager.getInstance().hasAdList(sceneId)) {
            return null
        }
        val params = Bundle().apply {
            putString("ads_pid", sceneId)
            // The hit flag stays false unless a fresh ad is found, so one event reports either
            // outcome.
            putString("hit", "false")
        }
        val isOpenAd = isOpenAdManager(adManager)
        val queue = if(isOpenAd) openAdQueue else interstitialQueue
        var entry: CacheEntry?
        while(queue.poll().also { entry = it } != null) {
            // A polled entry is removed from the queue whether fresh or not; a stale ad is
            // destroyed here, so each ad leaves the cache exactly once.
            if(entry!!.isFresh()) {
                val ad = entry!!.getAd()
                params.putString("hit", "true")
                params.putString("pid", ad.getPlatformId())
                EventLogger.logEvent("ad_cache_get", params)
                LogUtils.log("ReuseDiscardAdCore hit success $sceneId, ${ad.getPlatformId()}")
                return ad
            } else {
                entry!!.getAd().destroy()
            }
        }
        EventLogger.logEvent("ad_cache_get", params)
        LogUtils.log("ReuseDiscardAdCore hit failure $sceneId")
        return null
    }

    private fun isCodeSupported(code: Int): Boolean {
        return code in listOf(
            50002,
            50044,
            50001
        )
    }

    private fun isOpenAdManager(manager: AdHolder?): Boolean {
        return (manager?.getLoadParams() as? OpenAdLoadParams)?.openAd == true
    }

    private fun isOpenAd(ad: Ad): Boolean {
        return isOpenAdManager((ad as? AbstractAd)?.ownerAdManager)
    }


    private class CacheEntry(private val ad: ReusableAd) : Comparable<CacheEntry> {
        private val createTime = (ad as AbstractAd).getLoadTimeHolder().value

        /**
         * Ordering is by position among the owner's supported controllers, then higher eCPM first,
         * then earlier load time, so the queue head is the ad to hand out next.
         */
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
            return getAgeMinutes() <= 30 // 广告缓存时长30分钟
        }

        /**
         * Age is measured on the elapsed-realtime clock, which assumes the load time holder stores
         * that same clock; 45 minutes of age gives 45 and fails the 30-minute check.
         */
        fun getAgeMinutes(): Long = TimeUnit.MILLISECONDS.toMinutes(SystemClock.elapsedRealtime() - createTime)

        fun getAd() = ad

        fun Ad.getEcpm(): Double {
            val controller: AdController? = AbstractAd.getOwnerController(this)
            return (controller as AbstractAdController).getEcpm()
        }

        fun Ad.getPositionInOwners(): Int {
            return AbstractAdController.tryGetOwnerControllers(this)
                                      .filter { it.getAdCode().isSupported }
                                      .map { c->c.getPlatformId() }
                                      .indexOf((this as AbstractAd).getPlatformId())
        }

        private val Int.isSupported: Boolean
            private get() = isCodeSupported(this)
    }
}
