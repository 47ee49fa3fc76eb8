package banner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.admob.AdmobUtils;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.preload.PreloadRequest;
import app.ads.impression.AdImpressionTracker;

/**
 * The banner of an AdMob source: an adaptive banner loaded through Google Mobile Ads; the first
 * load result, impressions, clicks and the paid value are reported.
 */
public class AdmobBannerAd extends BaseBannerAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final AdImpressionTracker impressionTracker = new AdImpressionTracker(eventTracker);
    public AdView bannerView;

    public AdmobBannerAd(AdController owner) {
        super(owner);
    }

    public void loadAd() {
        final AdView view = new AdView(getContext());
        bannerView = view;
        view.setAdUnitId(getEffectiveSdkPlacementId());
        view.setAdSize(AdmobUtils.getAdaptiveBannerSize(getContext()));
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                setAdView(view);
                delegate.onAdLoadSuccess(AdmobBannerAd.this);
                eventTracker.markFilled(AdmobBannerAd.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(AdmobBannerAd.this,
                        AdError2.create(AdmobBannerAd.this, error.getCode(), error.getMessage()));
            }

            @Override
            public void onAdImpression() {
                callback.onAdImpression(AdmobBannerAd.this);
                eventTracker.trackImpression(AdmobBannerAd.this);
                impressionTracker.onAdImpression(AdmobBannerAd.this);
            }

            @Override
            public void onAdClicked() {
                callback.onAdClick(AdmobBannerAd.this);
                eventTracker.trackClick(AdmobBannerAd.this);
            }
        });
        view.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {
                impressionTracker.onAdValuePaid(adValue, AdmobBannerAd.this);
                AdmobUtils.reportAdValue(AdmobBannerAd.this, adValue);
            }
        });
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        view.loadAd(AdmobUtils.buildAdRequest((PreloadRequest) adConfig.loadParams));
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public void destroyAd() {
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        super.destroyAd();
    }
}
