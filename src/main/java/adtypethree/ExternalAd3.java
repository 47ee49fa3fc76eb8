package adtypethree;

import android.app.Activity;

import com.fyber.inneractive.sdk.external.ImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerWithImpressionData;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;

import ad.track.AdEventReporter;
import ads.controller.AdController;
import ads.error.AdError2;
import interstitial.BaseInterstitialAd;

/**
 * Fyber (Inneractive) interstitial that FyberAd builds for ad type 3: one spot with a full-screen unit
 * controller; the first request result is reported once, shown-ad events go to the callback.
 */
public class ExternalAd3 extends BaseInterstitialAd {
    public final InneractiveAdSpot spot = InneractiveAdSpotManager.get().createSpot();
    public final InneractiveFullscreenUnitController unitController = new InneractiveFullscreenUnitController();

    public ExternalAd3(AdController owner) {
        super(owner);
        spot.addUnitController(unitController);
        spot.setRequestListener(new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadSuccess(ExternalAd3.this);
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
                if (loadCallbackFired) {
                    return;
                }
                loadCallbackFired = true;
                delegate.onAdLoadFailure(ExternalAd3.this, AdError2.create(ExternalAd3.this, String.valueOf(errorCode)));
            }
        });
        unitController.setEventsListener(new InneractiveFullscreenAdEventsListenerWithImpressionData() {
            // Only the ImpressionData overload reports, so each impression is counted once.
            @Override
            public void onAdImpression(InneractiveAdSpot adSpot) {
            }

            @Override
            public void onAdImpression(InneractiveAdSpot adSpot, ImpressionData impressionData) {
                // The pricing value is per impression; the eCPM is per thousand.
                setRawEcpm(impressionData.getPricing().getValue() * 1000);
                AdEventReporter.getInstance().addImpression(ExternalAd3.this);
                callback.onAdImpression(ExternalAd3.this);
            }

            @Override
            public void onAdClicked(InneractiveAdSpot adSpot) {
                callback.onAdClick(ExternalAd3.this);
            }

            @Override
            public void onAdWillOpenExternalApp(InneractiveAdSpot adSpot) {
            }

            @Override
            public void onAdWillCloseInternalBrowser(InneractiveAdSpot adSpot) {
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot adSpot) {
                callback.onAdClose(ExternalAd3.this);
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error) {
                callback.onAdError(ExternalAd3.this, AdError2.create(ExternalAd3.this, error.getMessage()));
            }
        });
    }

    public void loadAd() {
        delegate.onAdStart(this);
        spot.requestAd(new InneractiveAdRequest(sdkPlacementId));
    }

    @Override
    public boolean isReady() {
        return spot.isReady();
    }

    @Override
    public void showAd(Activity activity) {
        boolean ready = isReady();
        unitController.show(activity);
        if (ready) {
            callback.onAdShow(this);
        }
    }

    @Override
    public void destroyAd() {
        unitController.destroy();
        spot.destroy();
        onAdDestroyed();
    }
}
