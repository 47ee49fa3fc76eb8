/*
 * Starts a native load for this network after three checks, each of which reports a failure
 * through adListener and returns early: a placement ID with native settings, then an ad unit ID,
 * then network availability. Only when all three pass is a LandavikNativeAd built and told to
 * load.
 */
package landavik.nativead;

import android.text.TextUtils;

import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.NetworkUtils;

import ads.controller.BaseAd;
import ads.error.AdError2;
import ads.request.ChainAdRequest;
import ads.config.AdNetworkSettings;

public class LandavikNativeAdapter extends BaseAd {
    public LandavikNativeAdapter(ChainAdRequest adRequest, AdNetworkSettings adSettings) {
        super(adRequest, adSettings);
    }


    @Override
    public void loadAd() {
        // The native config is checked here because LandavikNativeAd reads its viewStyle during
        // construction.
        if (TextUtils.isEmpty(sdkPlacementId) || !(adConfig instanceof AdNetworkSettings)) {
            LogUtils.logWarning("landavik native placementId is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        // amberPlacementId is logged during init, and here an empty value stops the load.
        if (TextUtils.isEmpty(amberPlacementId)) {
            LogUtils.logWarning("landavik adUnitId is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "adUnitId is null"));
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext(), 1)) {
            LogUtils.logWarning("the network is unavailable");
            adListener.onAdLoadFailure(this, AdError2.create(this, "the network is unavailable"));
            return;
        }
        // This adapter keeps no reference to the native ad, which reports its own results through
        // its delegate.
        LandavikNativeAd nativeAd = new LandavikNativeAd(this);
        nativeAd.loadAd();
    }
}
