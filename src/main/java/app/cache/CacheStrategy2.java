/*
 * Routes ad release to CacheReleaser: two methods destroy the given ad, while the third destroys
 * its chain's other ads when caching is disabled.
 */
package app.cache;

import com.lanbelor.ads.AmberAdSdk;

import ads.reuse.Ad2;

public abstract class CacheStrategy2 {
    public static void releaseAdAfterShow(Ad2 ad) {
        CacheReleaser.destroyAd(ad);
    }

    public static void releaseAd(Ad2 ad) {
        CacheReleaser.destroyAd(ad);
    }

    public static void releaseIfCacheDisabled(Ad2 ad) {
        if (!AmberAdSdk.isEnableCacheStrategy(ad.getAdTypeId(), ad.getAmberPlacementId())) {
            CacheReleaser.destroyRelatedAds(ad);
        }

    }
}
