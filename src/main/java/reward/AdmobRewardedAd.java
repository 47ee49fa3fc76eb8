package reward;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.admob.AdmobUtils;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.preload.PreloadRequest;
import app.ads.impression.AdImpressionTracker;
import interstitial.BaseInterstitialAd;

/**
 * The rewarded ad of an AdMob source: loaded through Google Mobile Ads; the first load result,
 * the show, click, reward and close events and the paid value are reported.
 */
public class AdmobRewardedAd extends BaseInterstitialAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final AdImpressionTracker impressionTracker = new AdImpressionTracker(eventTracker);
    public RewardedAd rewardedAd;

    public AdmobRewardedAd(AdController owner) {
        super(owner);
    }

    public void loadAd() {
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        RewardedAd.load(getContext(), getEffectiveSdkPlacementId(),
                AdmobUtils.buildAdRequest((PreloadRequest) adConfig.loadParams), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        if (loadCallbackFired) {
                            return;
                        }
                        loadCallbackFired = true;
                        rewardedAd = ad;
                        ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                impressionTracker.onAdValuePaid(adValue, AdmobRewardedAd.this);
                                AdmobUtils.reportAdValue(AdmobRewardedAd.this, adValue);
                            }
                        });
                        delegate.onAdLoadSuccess(AdmobRewardedAd.this);
                        eventTracker.markFilled(AdmobRewardedAd.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (loadCallbackFired) {
                            return;
                        }
                        loadCallbackFired = true;
                        delegate.onAdLoadFailure(AdmobRewardedAd.this,
                                AdError2.create(AdmobRewardedAd.this, error.getCode(), error.getMessage()));
                    }
                });
    }

    @Override
    public boolean isReady() {
        return rewardedAd != null && !destroyed;
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            return;
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShow(AdmobRewardedAd.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onAdError(AdmobRewardedAd.this,
                        AdError2.create(AdmobRewardedAd.this, error.getCode(), error.getMessage()));
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression(AdmobRewardedAd.this);
                eventTracker.trackImpression(AdmobRewardedAd.this);
                impressionTracker.onAdImpression(AdmobRewardedAd.this);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick(AdmobRewardedAd.this);
                eventTracker.trackClick(AdmobRewardedAd.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdClose(AdmobRewardedAd.this);
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                callback.onAdRewarded(AdmobRewardedAd.this);
            }
        });
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public void destroyAd() {
        rewardedAd = null;
        onAdDestroyed();
    }
}
