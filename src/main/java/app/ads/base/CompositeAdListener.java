package app.ads.base;

import ads.reuse.Ad2;
import error.AdError2;
import listener.AdLoadListener;

/**交给下一级的回调*/
public class CompositeAdListener implements AdLoadListener {

    /**
     * Forwards every event to first, then second. First may be null, but second must be set.
     */
    public AdLoadListener first;
    public AdLoadListener second;

    public CompositeAdListener(AdLoadListener first, AdLoadListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onAdRequest(Ad2 ad) {
        if (first != null) {
            first.onAdRequest(ad);
        }
        second.onAdRequest(ad);
    }

    @Override
    public void onAdLoaded(Ad2 ad) {
        if (first != null) {
            first.onAdLoaded(ad);
        }
        second.onAdLoaded(ad);
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        if (first != null) {
            first.onAdLoadFailure(ad, error);
        }
        second.onAdLoadFailure(ad, error);
    }
}
