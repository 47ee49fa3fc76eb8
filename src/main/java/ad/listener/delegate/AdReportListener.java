/*
 * Returns ads to CacheStrategy2 at lifecycle points chosen by direction. OUT releases on close and
 * applies release-if-cache-disabled on load success, and IN releases after a load failure.
 */
package ad.listener.delegate;

import ads.banner.BannerAd;
import ads.error.AdError2;
import ads.reuse.Ad2;
import app.cache.CacheStrategy2;
import ad.config.AdPlatformHelper;
import ad.base.AdHelper;

import com.lanbelor.ads.ad.listener.delegate.core.Action;

public class AdReportListener extends ActionAdListener {
    public AdReportListener(Action action) {
        super(action);
    }

    @Override
    public void onAdStart(Ad2 ad2) {
    }

    @Override
    public void onAdClose(Ad2 ad2) {
        if (action == Action.OUT) {
            // A banner is unwrapped only for the check below. The release still receives the
            // wrapper.
            Ad2 childAd = ad2;
            if (ad2 instanceof BannerAd) {
                childAd = ((BannerAd) ad2).getAd();
            }
            // Ads of type id 2 are kept on close unless their platform id is one of the two
            // listed. A null inner ad goes on to release.
            if (childAd != null
                    && childAd.getAdTypeId() == 2
                    && childAd.getAdPlatformId() != 50008
                    && childAd.getAdPlatformId() != 50020) {
                return;
            }
            CacheStrategy2.releaseAd(ad2);
        }
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        if (action == Action.OUT && ad2 instanceof AdHelper) {
            int type = ad2.getAdTypeId();
            // Only cached or preload types are released when caching is disabled.
            if (AdPlatformHelper.isCachedType(type) || AdPlatformHelper.isPreloadType(type)) {
                CacheStrategy2.releaseIfCacheDisabled(ad2);
            }
        }
    }

    @Override
    public void onAdLoadFailure(Ad2 ad2, AdError2 error) {
        if (action == Action.IN) {
            // On the IN side a load failure releases the ad through the after-show path.
            CacheStrategy2.releaseAdAfterShow(ad2);
        }
    }
}
