package app.cache;

import controller.AdController;
import controller.AdGroup;

import helper.AdHelper;

import ads.reuse.Ad2;

import ads.callback.AdDestroyable;

import java.util.List;

public abstract class CacheReleaser {
    // Destroys the ads of every controller in the ad's group except the group itself.
    public static void destroyRelatedAds(Ad2 ad) {
        if (ad != null) {
            // The cast assumes every non-null ad also implements AdHelper; any other Ad2 throws
            // ClassCastException.
            AdGroup adGroup = (AdGroup) ((AdHelper) ad).getAdGroup();
            List<AdController> adControllers = adGroup.getControllers();
            if (adControllers != null) {
                for (AdController adController : adControllers) {
                    // Compares by identity, so only the group object itself is skipped if it also
                    // appears in its own controller list.
                    if (adGroup != adController) {
                        destroyAd(adController.getAd());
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
