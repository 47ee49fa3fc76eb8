/*
 * Stores a loaded ad in the disk cache only while the cache is loading and the ad's resolved cache
 * strategy matches the cache's strategy. All checks and the store run under the cache's lock. The
 * method returns true only when the ad was stored and the listener was told.
 */
package ads.cache

import ads.reuse.Ad2
import base.AdHelper
import callback.AdLoadedCallback
import com.lanbelor.ads.loader.CacheStrategy
import strategy.CacheStrategyResolver

class WinnerCacheCallback(
  private val cache: DiskLruCache,
  private val listener: DiskLruCache.WinnerListener
) : AdLoadedCallback {
  override fun onAdLoaded(ad: Ad2): Boolean {
    synchronized(cache) {
      if (!cache.isLoading()) return false
      else {
        // The ad must be an AdHelper, or the cast throws.
        val winnerAdCacheStrategy = CacheStrategyResolver.resolve((ad as AdHelper).info().cacheKey())
        cache.state.log("onWinnerAdLoaded # pid:${ad.pid()},winnerAdCacheStrategy:$winnerAdCacheStrategy")
        if (winnerAdCacheStrategy != cache.state.strategy()) {
          return false
        }
        // SamePlacement also requires the ad's pid to equal the cache's placement id.
        if (cache.state.strategy() == CacheStrategy.SamePlacement) {
          if (cache.state.placementId() != ad.pid()) {
            return false
          }
        }
        cache.state
          .store()
          .put(cache.state.placementId(), ad)
        listener.onWinnerLoaded(ad)
      }
    }
    return true
  }
}
