package interstitial;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.admob.AdmobUtils;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.preload.PreloadRequest;
import app.ads.impression.AdImpressionTracker;

/**
 * The interstitial of an AdMob source: loaded through Google Mobile Ads; the first load result,
 * the show, click and close events and the paid value are reported.
 */
public class AdmobInterstitialAd extends BaseInterstitialAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final AdImpressionTracker impressionTracker = new AdImpressionTracker(eventTracker);
    public InterstitialAd interstitialAd;

    public AdmobInterstitialAd(AdController owner) {
        super(owner);
    }

    public void loadAd() {
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        InterstitialAd.load(getContext(), getEffectiveSdkPlacementId(),
                AdmobUtils.buildAdRequest((PreloadRequest) adConfig.loadParams), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        if (loadCallbackFired) {
                            return;
                        }
                        loadCallbackFired = true;
                        interstitialAd = ad;
                        ad.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(AdValue adValue) {
                                impressionTracker.onAdValuePaid(adValue, AdmobInterstitialAd.this);
                                AdmobUtils.reportAdValue(AdmobInterstitialAd.this, adValue);
                            }
                        });
                        delegate.onAdLoadSuccess(AdmobInterstitialAd.this);
                        eventTracker.markFilled(AdmobInterstitialAd.this);
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (loadCallbackFired) {
                            return;
                        }
                        loadCallbackFired = true;
                        delegate.onAdLoadFailure(AdmobInterstitialAd.this,
                                AdError2.create(AdmobInterstitialAd.this, error.getCode(), error.getMessage()));
                    }
                });
    }

    @Override
    public boolean isReady() {
        return interstitialAd != null && !destroyed;
    }

    @Override
    public void showAd(Activity activity) {
        if (!isReady()) {
            return;
        }
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                callback.onAdShow(AdmobInterstitialAd.this);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                callback.onAdError(AdmobInterstitialAd.this,
                        AdError2.create(AdmobInterstitialAd.this, error.getCode(), error.getMessage()));
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression(AdmobInterstitialAd.this);
                eventTracker.trackImpression(AdmobInterstitialAd.this);
                impressionTracker.onAdImpression(AdmobInterstitialAd.this);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick(AdmobInterstitialAd.this);
                eventTracker.trackClick(AdmobInterstitialAd.this);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callback.onAdClose(AdmobInterstitialAd.this);
            }
        });
        interstitialAd.show(activity);
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public void destroyAd() {
        interstitialAd = null;
        onAdDestroyed();
    }
}
