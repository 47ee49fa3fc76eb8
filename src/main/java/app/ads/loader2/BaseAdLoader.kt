/*
 * Ties a placement to a disk cache pool and handles load and show requests against it. loadAd
 * starts a subclass load through doLoad only while the pool holds fewer than readyThreshold ads.
 * load turns a show request into one of three outcomes. It reports and returns empty when the
 * placement has no ad config, or shows a cached ad at once, or returns a PendingLoad that shows
 * the ad when it becomes ready. showCachedAd reports the outcome, sends the ad's show, click,
 * close and failure events on to the ShowCallback, and then shows the ad.
 */
package app.ads.loader2

import report.AdReporter
import report.CallbackWrapper
import show.ShowCallback
import pool.DiskLruCache
import ad.config.AdConfigManager
import ads.cache.CacheResult
import ads.cache.PendingLoad
import ads.callback.AdActivityHandler
import ads.preload.PreloadRequest
import ads.reuse.Ad2
import android.app.Activity
import android.text.TextUtils
import app.ads.delegate.AdListenerWrapper
import com.lanbelor.ads.AmberAdSdk
import com.lanbelor.ads.AmberAdSdkImpl
import com.lanbelor.ads.loader.CacheStrategy
import com.lanbelor.ads.utils.LogUtils
import ad.base.AdHelper
import ads.error.AdError2
import manager.BaseAdManager

abstract class BaseAdLoader internal constructor(
    val poolId: Int,
    val placementId: String,
    val config: PreloadRequest?,
) {
    /**
     * Example: with the default of 2, a pool count of 2 makes isCacheReady true and loadAd skips
     * loading.
     */
    var readyThreshold = 2

    /**
     * Looked up by poolId on every access rather than held.
     */
    val cachePool: DiskLruCache
        get() = DiskLruCache.get(poolId)

    /**
     * Worked out once at construction from config, which may be null.
     */
    val cacheStrategy: CacheStrategy = PreloadRequest.retrieveCacheStrategy(config)

    fun isCacheReady(): Boolean {
        // Uses count, while getCachedCount uses countCached, so the two numbers come from
        // different pool methods.
        return DiskLruCache.get(poolId).count(placementId, cacheStrategy) >= readyThreshold
    }

    fun getCachedCount(): Int {
        return cachePool.countCached(placementId, cacheStrategy)
    }

    /**
     * Returns false when nothing was started and true when doLoad was called.
     */
    fun loadAd(activity: Activity): Boolean {
        if (isCacheReady()) {
            log("loadAd do nothing,because cache pool is ready")
            return false
        }
        log("loadAd")
        doLoad(activity)
        return true
    }

    protected abstract fun doLoad(activity: Activity)

    fun log(str: String) {
        LogUtils.logConfig("${this::class.java.getSimpleName()}@pid:${placementId}@uid:${this.hashCode()}@${cacheStrategy} => $str")
    }

    fun load(
        activity: Activity, putId: String?, isOptimize: Boolean, s: ShowCallback?
    ): CacheResult? {
        var pid = putId
        // A null or empty putId falls back to placementId for reporting and for the request.
        if (TextUtils.isEmpty(pid)) {
            pid = placementId
        }
        val callbackReporter = AdReporter(CallbackWrapper(s))

        val amberAdSdkImpl: AmberAdSdkImpl = AmberAdSdk.getInstance() as AmberAdSdkImpl
        amberAdSdkImpl.adBlockPlugin
        // The config check comes before any pool access, so a placement without an ad list never
        // touches the cache.
        if (!AdConfigManager.getInstance().hasAdList(placementId)) {
            callbackReporter.report(placementId, pid, null, "no valid adConfig")
            return CacheResult.empty()
        }
        if (!isOptimize) {
            // The non-optimized path passes on whatever getAd returns; a null or not-ready ad ends
            // in the "ad isAdLoad false" report.
            val adHelper = cachePool.getAd(placementId, cacheStrategy)
            showCachedAd(activity, pid, adHelper, callbackReporter)
            return CacheResult.empty()
        }

        // The optimized path shows a cached ad at once if peek finds one, and otherwise waits for
        // one.
        val cachedAd = cachePool.peek(placementId, cacheStrategy)
        if (cachedAd != null) {
            showCachedAd(activity, pid, cachedAd!!, callbackReporter)
            return CacheResult.empty()
        }
        // The listener shows the ad once it is ready, using the same activity, put id and reporter
        // captured here.
        val pendingLoad = PendingLoad(
            this,
            object : AdReadyListener {
                override fun onAdReady(ad: Ad2) {
                    showCachedAd(activity, pid, ad, callbackReporter)
                }
            })

        return pendingLoad
    }

    private fun showCachedAd(
        activity: Activity?, str: String?, ad: Ad2?, showCallback: ShowCallback?
    ) {
        // A null ad leads to the failure report, but a non-null ad that is not an
        // AdActivityHandler throws ClassCastException here.
        val handler = ad as AdActivityHandler?
        if (handler != null && handler.isReady()) {
            if (showCallback != null) {
                showCallback.report(placementId, str, handler, null)
            }
            // Assumes the handler is also an AdHelper whose owner is a BaseAdManager; otherwise
            // the casts throw.
            val adHelper = handler as AdHelper
            val adManager = adHelper.ownerController as BaseAdManager
            adManager.createRequest().setPutId(str)
            val callback = adManager.adListener
            (callback as AdListenerWrapper).attach(object : AdInteractionListenerAdapter() {
                override fun onAdShow(ad: Ad2) {
                    super.onAdShow(ad)
                    showCallback?.onAdShown()
                }

                override fun onAdClick(ad: Ad2) {
                    super.onAdClick(ad)
                    showCallback?.onAdClick()
                }

                override fun onAdClose(ad: Ad2) {
                    super.onAdClose(ad)
                    showCallback?.onAdClose()
                }

                override fun onAdFailed(ad: Ad2, error: AdError2) {
                    super.onAdFailed(ad, error)
                    showCallback?.onAdError(error)
                }
            })
            // The listener is set before showOnActivity so that events from the display reach it.
            adHelper.setAdListener(callback)
            handler.showOnActivity(activity)
        } else {
            if (showCallback != null) {
                showCallback.report(placementId, str, null, "ad isAdLoad false")
            }
        }
    }
}
