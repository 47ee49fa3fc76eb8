/*
 * Loads and shows a Google rewarded ad through the AdShowController base class. loadAd starts an
 * asynchronous load. The first load result stores the ad, attaches paid-event and full-screen
 * callbacks that forward to callback, adHelper and adValueTracker, and tells delegate. isReady is
 * true while an ad is stored. showAdContent shows it and forwards the reward, and destroyAd drops
 * it.
 */
package app.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.lanbelor.ads.utils.LogUtils;

import app.ads2.AdShowController;
import app.ads.impression.AdImpressionTracker;
import ads.admob.AdmobCustomAd;
import ads.admob.AdmobUtils;
import ads.controller.AdController;
import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.error.AdError2;

public class RewardedAdController extends AdShowController implements AdLifecycleListener {

    public final String logTag = RewardedAdController.class.getSimpleName() + ":";

    /**
     * Field initializers run after the superclass constructor, so adHelper must already be set
     * there, and they run before initAd is called.
     */
    public AdImpressionTracker adValueTracker = new AdImpressionTracker(adHelper);

    public RewardedAd rewardedAd;

    public RewardedAdController(AdController adController) {
        super(adController);

        initAd();
    }

    public void initAd() {
        LogUtils.logFine(logTag + " initAd");

        AdmobCustomAd.dispatchEvent(owner, this);
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null;
    }

    @Override
    public void showAdContent(Activity activity) {
        // Call only when isReady() is true; otherwise rewardedAd is null and this throws.
        rewardedAd.show(activity, RewardedAdController.this::onUserEarnedReward);
    }

    public void loadAd() {
        LogUtils.logFine(logTag + " loadAd");

        // Steps run in order: start time, request, delegate.onAdStart, then the asynchronous load;
        // markRequested is recorded right after the load is issued.
        timing.markStartTime();

        AdRequest adRequest = AdmobUtils.buildAdRequest(null);

        LogUtils.logInfo(logTag + " placementId = " + getSdkPlacementId());

        delegate.onAdStart(this);

        RewardedAd.load(getContext(), getEffectiveSdkPlacementId(), adRequest, new RewardedAdLoadCallback() {

            @Override
            public void onAdLoaded(RewardedAd ad) {
                // loadCallbackFired is shared with the failure path, so only the first load result
                // is handled.
                if (loadCallbackFired) {
                    return;
                }

                loadCallbackFired = true;

                rewardedAd = ad;

                rewardedAd.setOnPaidEventListener(adValue -> {
                    // Each paid event goes to the value tracker and is also reported through
                    // AdmobUtils.
                    adValueTracker.onAdValuePaid(adValue, RewardedAdController.this);

                    AdmobUtils.reportAdValue(RewardedAdController.this, adValue);
                });

                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        callback.onAdClose(RewardedAdController.this);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError errorCode) {
                        callback.onAdError(RewardedAdController.this, AdError2.create(
                                RewardedAdController.this, errorCode.getCode(), errorCode.getMessage()));
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                    }

                    @Override
                    public void onAdImpression() {
                        // An impression notifies callback, then adHelper, then the value tracker.
                        callback.onAdShow(RewardedAdController.this);

                        adHelper.trackImpression(RewardedAdController.this);

                        adValueTracker.onAdImpression(RewardedAdController.this);
                    }

                    @Override
                    public void onAdClicked() {
                        callback.onAdClick(RewardedAdController.this);

                        adHelper.trackClick(RewardedAdController.this);
                    }
                });

                // The listeners are attached before delegate learns of success, so a show started
                // from that notification already has them.
                delegate.onAdLoadSuccess(RewardedAdController.this);

                adHelper.markFilled(RewardedAdController.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                if (loadCallbackFired) {
                    return;
                }

                loadCallbackFired = true;

                // On failure rewardedAd is left as it was.
                delegate.onAdLoadFailure(RewardedAdController.this, AdError2.create(RewardedAdController.this,
                        loadAdError.getCode(), loadAdError.getMessage()));
            }
        });

        adHelper.markRequested(this);
    }

    @Override
    public AdEventTracker getEventTracker() {
        return adHelper;
    }

    @Override
    public void destroyAd() {
        // Clearing the ad makes isReady false before onAdDestroyed runs.
        rewardedAd = null;
        onAdDestroyed();
    }

    public void onAdDisplayed() {
		callback.onAdShow(this);
	}

    /**
     * Passed to show() as the reward callback and forwarded to callback.
     */
    public final void onUserEarnedReward(RewardItem rewardItem) {
        // The RewardItem's type and amount are not forwarded; only this controller is passed on.
        callback.onAdRewarded(RewardedAdController.this);
    }
}
