package app.cache;

import ads.controller.AdChainController;
import ads.controller.AdController;

import ad.base.AdHelper;

import ads.reuse.Ad2;

import ads.callback.AdDestroyable;

import java.util.List;

public abstract class CacheReleaser {
    // Destroys the ads of every controller in the ad's chain except its own controller.
    public static void destroyRelatedAds(Ad2 ad) {
        if (ad != null) {
            // An ad that is neither a helper nor a controller throws here.
            AdController adGroup = AdHelper.getOwnerController(ad);
            List<AdController> adControllers = AdChainController.findOwnerControllers(ad);
            if (adControllers != null) {
                for (AdController adController : adControllers) {
                    // Compares by identity, so only the ad's own controller is skipped.
                    if (adGroup != adController) {
                        destroyAd(adController.getOwner());
                    }
                }
            }
        }
    }

    /**
     * Ads that do not implement AdDestroyable, and null, are silently ignored.
     */
    public static void destroyAd(Ad2 ad) {
        if (ad instanceof AdDestroyable) {
            ((AdDestroyable)ad).destroy();
        }
    }
}
