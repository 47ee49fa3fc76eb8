package prebid;

import android.view.View;

import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdView;

import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.controller.AdController;
import ads.error.AdError2;
import banner.BaseBannerAd;

/**
 * The Amazon banner of a won APS bid: the bid's creative is fetched into an APS ad view, which
 * becomes the banner's view once it has loaded.
 */
public class AmazonPrebidAd extends BaseBannerAd implements AdLifecycleListener {
    public final String bidInfo;
    public final AdEventTracker eventTracker;

    public AmazonPrebidAd(AdController controller, String bidInfo) {
        super(controller);
        this.bidInfo = bidInfo;
        eventTracker = new AdEventTracker(getContext(), this);
    }

    public void loadAd() {
        delegate.onAdStart(this);
        eventTracker.markRequested(this);
        DTBAdView view = new DTBAdView(getContext(), new DTBAdBannerListener() {
            @Override
            public void onAdLoaded(View adView) {
                // Only the first load result is reported.
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    setAdView(adView);
                    eventTracker.markFilled(AmazonPrebidAd.this);
                    delegate.onAdLoadSuccess(AmazonPrebidAd.this);
                }
            }

            @Override
            public void onAdFailed(View adView) {
                if (!loadCallbackFired) {
                    loadCallbackFired = true;
                    delegate.onAdLoadFailure(AmazonPrebidAd.this,
                            AdError2.create(AmazonPrebidAd.this, "Amazon banner failed to load the bid creative"));
                }
            }

            @Override
            public void onAdClicked(View adView) {
                eventTracker.trackClick(AmazonPrebidAd.this);
                callback.onAdClick(AmazonPrebidAd.this);
            }

            @Override
            public void onImpressionFired(View adView) {
                eventTracker.trackImpression(AmazonPrebidAd.this);
                callback.onAdImpression(AmazonPrebidAd.this);
            }
        });
        view.fetchAd(bidInfo);
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }
}
