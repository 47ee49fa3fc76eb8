package ads.admob;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.core.AdController;
import ads.reuse.Ad;

public class AdmobCustomAd extends AdmobAd {

    public AdmobCustomAd(AdHolder holder, AdConfig config) {
        super(holder, config);
    }

    /**
     * Only trackers reached through AdLifecycleListener get the bid info; the app id comes from
     * this controller's config.
     */
    private void onEvent(Ad ad){
        if (ad instanceof AdLifecycleListener) {
            AdEventTracker t= ((AdLifecycleListener) ad).getEventTracker();
            if (t!=null) {
                t.setBidInfo(adConfig.appId, null, null);
            }
        }
    }

    /**
     * Does nothing unless the controller is an AdmobCustomAd, so callers can pass any controller.
     */
    public static void dispatchEvent(AdController adController, Ad ad) {
        if (adController instanceof AdmobCustomAd) {
            ((AdmobCustomAd) adController).onEvent(ad);
        }
    }
}
