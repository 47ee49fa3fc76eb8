package interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ad.track.AdEventReporter;
import ad.tracking.AdEventTracker;
import ad.tracking.AdLifecycleListener;
import ads.bidding.BiddingAnalysis;
import ads.controller.AdController;
import ads.error.AdError2;
import placement.PlacementIds;

/**
 * Facebook (Audience Network) interstitial, loaded plainly or with a bid's payload. The first load
 * result reaches delegate once; shown-ad events go to callback.
 */
public class FbInterstitialAd extends BaseInterstitialAd implements AdLifecycleListener {
    public final AdEventTracker eventTracker = new AdEventTracker(getContext(), this);
    public final InterstitialAd interstitialAd;
    public final InterstitialAd.InterstitialAdLoadConfigBuilder loadConfigBuilder;

    public FbInterstitialAd(AdController owner) {
        this(owner, null);
    }

    public FbInterstitialAd(AdController owner, String bidPlacementId) {
        super(owner);
        interstitialAd = new InterstitialAd(getContext(), PlacementIds.resolve(getEffectiveSdkPlacementId(), bidPlacementId));
        loadConfigBuilder = interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                callback.onAdShow(FbInterstitialAd.this);
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                callback.onAdClose(FbInterstitialAd.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(FbInterstitialAd.this, AdError2.create(FbInterstitialAd.this, adError.getErrorCode(), adError.getErrorMessage()));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadSuccess(FbInterstitialAd.this);
                eventTracker.markFilled(FbInterstitialAd.this);
            }

            @Override
            public void onAdClicked(Ad ad) {
                callback.onAdClick(FbInterstitialAd.this);
                eventTracker.trackClick(FbInterstitialAd.this);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                callback.onAdImpression(FbInterstitialAd.this);
                eventTracker.trackImpression(FbInterstitialAd.this);
                AdEventReporter.getInstance().addImpression(FbInterstitialAd.this);
                BiddingAnalysis.INSTANCE.reportShown(FbInterstitialAd.this);
            }
        });
    }

    public void loadAd() {
        loadAdWithBid("");
    }

    /** An empty bid loads without bidding. */
    public void loadAdWithBid(String bid) {
        if (!TextUtils.isEmpty(bid)) {
            loadConfigBuilder.withBid(bid);
        }
        delegate.onAdStart(this);
        BiddingAnalysis.INSTANCE.reportWin(this);
        interstitialAd.loadAd(loadConfigBuilder.build());
        eventTracker.markRequested(this);
    }

    @Override
    public boolean isReady() {
        return interstitialAd.isAdLoaded();
    }

    @Override
    public void showAd(Activity activity) {
        interstitialAd.show();
    }

    @Override
    public AdEventTracker getEventTracker() {
        return eventTracker;
    }

    @Override
    public void destroyAd() {
        interstitialAd.destroy();
        onAdDestroyed();
    }
}
