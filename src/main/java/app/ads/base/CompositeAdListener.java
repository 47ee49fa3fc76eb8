/*
 * Fans each ad load event out to two listeners, always calling first before second, so one
 * listener chain can be stacked on another; first may be null and is then skipped.
 */
package app.ads.base;

import ads.reuse.Ad2;
import ads.error.AdError2;
import ads.listener.AdLoadListener;

/**交给下一级的回调*/
public class CompositeAdListener implements AdLoadListener {

    public AdLoadListener first;
    /**
     * Never null-checked, so a null value here throws on the first event delivered.
     */
    public AdLoadListener second;

    public CompositeAdListener(AdLoadListener first, AdLoadListener second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onAdStart(Ad2 ad) {
        // A null first is skipped so the composite can wrap a single listener.
        if (first != null) {
            first.onAdStart(ad);
        }
        second.onAdStart(ad);
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        if (first != null) {
            first.onAdLoadSuccess(ad);
        }
        second.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        if (first != null) {
            first.onAdLoadFailure(ad, error);
        }
        second.onAdLoadFailure(ad, error);
    }

    @Override
    public void onAdShow(Ad2 ad) {
        if (first != null) {
            first.onAdShow(ad);
        }
        second.onAdShow(ad);
    }

    @Override
    public void onAdClick(Ad2 ad) {
        if (first != null) {
            first.onAdClick(ad);
        }
        second.onAdClick(ad);
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
        if (first != null) {
            first.onAdError(ad, error);
        }
        second.onAdError(ad, error);
    }
}
