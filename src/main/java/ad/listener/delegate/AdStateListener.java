package ad.listener.delegate;

import ads.controller.AdController;
import ads.error.AdError2;
import ads.helper.AdHelper;
import ads.reuse.Ad2;
import ads.track.TrackableAd;

import com.lanbelor.ads.ad.listener.delegate.core.Action;

/**
 * Forwards ad events to the state handler of a TrackableAd. Most events go only through OUT; load
 * failure goes only through IN, and load success goes through both.
 */
public class AdStateListener extends ActionAdListener {

    public AdStateListener(Action action) {
        super(action);
    }

    @Override
    public void onAdRequest(Ad2 ad2) {
        if (ad2 instanceof TrackableAd && action == Action.OUT) {
            ((TrackableAd) ad2).getStateHandler().onAdRequest();
        }
    }

    @Override
    public void onAdShow(Ad2 ad2) {
        if (ad2 instanceof TrackableAd && action == Action.OUT) {
            ((TrackableAd) ad2).getStateHandler().onAdShow();
        }
    }

    @Override
    public void onAdClick(Ad2 ad2) {
        if (ad2 instanceof TrackableAd && action == Action.OUT) {
            ((TrackableAd) ad2).getStateHandler().onAdClick();
        }
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        if (ad2 instanceof TrackableAd) {
            // Both sides report a load, and the boolean tells the handler which side it came from:
            // IN passes false, OUT passes true.
            if (action == Action.IN) {
                ((TrackableAd) ad2).getStateHandler().onAdLoaded(false);
            } else if (action == Action.OUT) {
                ((TrackableAd) ad2).getStateHandler().onAdLoaded(true);
            }
        }
    }

    @Override
    public void onUserEarnedReward(Ad2 ad) {
        if (ad instanceof TrackableAd && action == Action.OUT) {
            ((TrackableAd) ad).getStateHandler().onUserEarnedReward();
        }
    }

    @Override
    public void onLoadFailed(Ad2 ad, AdError2 error) {
        // A failure is recorded on the ad's controller, not on the ad itself. It is dropped unless
        // both the ad and its controller are TrackableAd.
        if (ad instanceof TrackableAd && action == Action.IN) {
            AdController controller = AdHelper.getController(ad);
            if (controller instanceof TrackableAd) {
                ((TrackableAd) controller).getStateHandler().onLoadFailed(error);
            }
        }
    }

    @Override
    public void onShowFailed(Ad2 ad, AdError2 error) {
        if (ad instanceof TrackableAd && action == Action.OUT) {
            ((TrackableAd) ad).getStateHandler().onShowFailed(error);
        }
    }
}
