package ad.listener.delegate;

import ads.controller.AdController;
import ads.error.AdError2;
import ad.base.AdHelper;
import ads.reuse.Ad2;
import ads.info.AdEventCallback;

import com.lanbelor.ads.ad.listener.delegate.core.Action;

/**
 * Forwards ad events to the state handler of an AdEventCallback. Most events go only through OUT; load
 * failure goes only through IN, and load success goes through both.
 */
public class AdStateListener extends ActionAdListener {

    public AdStateListener(Action action) {
        super(action);
    }

    @Override
    public void onAdStart(Ad2 ad2) {
        if (ad2 instanceof AdEventCallback && action == Action.OUT) {
            ((AdEventCallback) ad2).getAdInfo().onAdRequest();
        }
    }

    @Override
    public void onAdShow(Ad2 ad2) {
        if (ad2 instanceof AdEventCallback && action == Action.OUT) {
            ((AdEventCallback) ad2).getAdInfo().onAdImpression();
        }
    }

    @Override
    public void onAdClick(Ad2 ad2) {
        if (ad2 instanceof AdEventCallback && action == Action.OUT) {
            ((AdEventCallback) ad2).getAdInfo().onAdClick();
        }
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        if (ad2 instanceof AdEventCallback) {
            // Both sides report a load, and the boolean tells the handler which side it came from:
            // IN passes false, OUT passes true.
            if (action == Action.IN) {
                ((AdEventCallback) ad2).getAdInfo().onAdLoaded(false);
            } else if (action == Action.OUT) {
                ((AdEventCallback) ad2).getAdInfo().onAdLoaded(true);
            }
        }
    }

    @Override
    public void onAdRewarded(Ad2 ad) {
        if (ad instanceof AdEventCallback && action == Action.OUT) {
            ((AdEventCallback) ad).getAdInfo().onAdRewarded();
        }
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        // A failure is recorded on the ad's controller, not on the ad itself. It is dropped unless
        // both the ad and its controller are AdEventCallback.
        if (ad instanceof AdEventCallback && action == Action.IN) {
            AdController controller = AdHelper.getOwnerController(ad);
            if (controller instanceof AdEventCallback) {
                ((AdEventCallback) controller).getAdInfo().onAdError(error);
            }
        }
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
        if (ad instanceof AdEventCallback && action == Action.OUT) {
            ((AdEventCallback) ad).getAdInfo().onAdFailImpression(error);
        }
    }
}
