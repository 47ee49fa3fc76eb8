/*
 * Variant of AdmobAd that the platform creator builds for configs on the secondary platform id. It
 * adds a hook that stamps this controller's unique chain id onto an ad's event tracker as bid
 * info.
 */
package ads.admob;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.controller.AdController;
import ads.reuse.Ad2;
import com.lanbelor.ads.excetion.AdException;

public class AdmobCustomAd extends AdmobAd {

    public AdmobCustomAd(AdHolder holder, AdConfig config) throws AdException {
        super(holder, config);
    }

    private void onEvent(Ad2 ad){
        if (ad instanceof AdLifecycleListener) {
            AdEventTracker t= ((AdLifecycleListener) ad).getEventTracker();
            if (t!=null) {
                t.setBidInfo(getUniqueChainId(), null, null);
            }
        }
    }

    /**
     * Does nothing unless the controller is an AdmobCustomAd. onEvent then also skips ads that are
     * not lifecycle listeners or that have no tracker.
     */
    public static void dispatchEvent(AdController adController, Ad2 ad) {
        if (adController instanceof AdmobCustomAd) {
            ((AdmobCustomAd) adController).onEvent(ad);
        }
    }
}
