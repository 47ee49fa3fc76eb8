package banner;

import com.sdk.api.BannerView;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import admixer.AdmixerAdapter;
import ads.error.AdError2;

/**
 * The banner of an Admixer source on the ad SDK's BannerView: the first load result (with the
 * banner's price as the adapter's eCPM), impressions and clicks are reported.
 */
public class BannerAdController extends BaseBannerAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final AdmixerAdapter adapter;
    public BannerView bannerView;

    public BannerAdController(AdmixerAdapter adapter) {
        super(adapter);
        this.adapter = adapter;
    }

    public void loadAd() {
        final BannerView view = new BannerView(getContext());
        bannerView = view;
        view.setPosId(getEffectiveSdkPlacementId());
        view.setBannerAdListener(new BannerView.BannerListener() {
            @Override
            public void onBannerLoaded(BannerView bannerView, int percent) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                setRawEcpm(bannerView.getPrice());
                adapter.setRawEcpm(bannerView.getPrice());
                adapter.trackBidInfo(BannerAdController.this);
                setAdView(bannerView);
                delegate.onAdLoadSuccess(BannerAdController.this);
                eventTracker.markFilled(BannerAdController.this);
            }

            @Override
            public void onBannerFailed(BannerView bannerView, int errCode) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(BannerAdController.this,
                        AdError2.create(BannerAdController.this, errCode, String.valueOf(errCode)));
            }

            @Override
            public void onBannerClicked(BannerView bannerView) {
                callback.onAdClick(BannerAdController.this);
                eventTracker.trackClick(BannerAdController.this);
            }

            @Override
            public void onBannerPrepared(BannerView bannerView) {
            }

            @Override
            public void onBannerImpression(BannerView bannerView) {
                callback.onAdImpression(BannerAdController.this);
                eventTracker.trackImpression(BannerAdController.this);
            }
        });
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        view.loadAd();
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
