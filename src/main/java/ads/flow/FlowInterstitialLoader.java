/*
 * Checks that a flow interstitial can be requested, then creates and loads one. The placement id,
 * the FlowAdData cast from the request config and network connectivity are tested in that order.
 * The first failure is reported to adListener.onAdLoadFailure with a matching message, and the
 * method returns.
 */
package ads.flow;

import ads.controller.BaseAd;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import ads.request.ChainAdRequest;
import ads.error.AdError2;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.AdUtils;
import com.lanbelor.ads.utils.LogUtils;

import ads.config.InterstitialAdConfig;

public class FlowInterstitialLoader extends BaseAd {

    public FlowAdData adData;

    public FlowInterstitialLoader(@NonNull ChainAdRequest controller, @NonNull InterstitialAdConfig request) {
        super(controller, request);
        // A config whose originAdData is not FlowAdData makes this cast throw.
        adData = (FlowAdData) request.originAdData;
    }

    @Override
    public void loadAd() {
        // Nullable checks
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning("flow interstitial placementId is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        // FlowAdData should not be null here
        if (adData == null) {
            LogUtils.logWarning("FlowAdData is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "FlowAdData is null"));
            return;
        }
        // Network connection
        if (!AdUtils.isNetworkConnected(getContext())) {
            LogUtils.logWarning("the network is unavailable");
            adListener.onAdLoadFailure(this, AdError2.create(this, "the network is unavailable"));
            return;
        }

        // The loader itself serves as the controller, and loadAd moves the new instance through
        // LOADING to READY, registering it with FlowAdRegistry on the way.
        final FlowInterstitial interstitial = new FlowInterstitial(this, adData);
        interstitial.loadAd();
    }
}
