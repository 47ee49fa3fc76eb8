package ad.base

import com.lanbelor.ads.loader.CacheStrategy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Loaded ads kept for one source (ad format), for a later request of that source to use instead of
 * loading anew. SameFormat matches any ad of the source, SamePlacement only ads of the given unit.
 */
class AdCache private constructor() {
    private val ads = CopyOnWriteArrayList<CachedAd>()

    internal fun find(unitId: String?, strategy: CacheStrategy, remove: Boolean): CachedAd? {
        val found = ads.firstOrNull { strategy == CacheStrategy.SameFormat || it.amberPlacementId == unitId }
        if (found != null && remove) {
            ads.remove(found)
        }
        return found
    }

    fun remove(ad: CachedAd): Boolean = ads.remove(ad)

    companion object {
        private val caches = ConcurrentHashMap<Int, AdCache>()

        /** One cache per source: the same source always gets the same cache. */
        @JvmStatic
        fun create(sourceId: Int): AdCache = caches.getOrPut(sourceId) { AdCache() }
    }
}
