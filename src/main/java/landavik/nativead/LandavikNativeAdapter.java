package landavik.nativead;

import android.text.TextUtils;

import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.NetworkUtils;

import errors.AdError2;
import nativead.NativeAdapter;
import ads.request.ChainAdRequest;
import settings.AdNetworkSettings;

/**
 * Adapter that checks ids, config and network before building a native controller.
 */
public class LandavikNativeAdapter extends NativeAdapter {
    public LandavikNativeAdapter(ChainAdRequest adRequest, AdNetworkSettings adSettings) {
        super(adRequest, adSettings);
    }


    @Override
    public void loadAd() {
        // nativeConfig is checked here because LandavikNativeAd reads its viewStyle during
        // construction.
        if (TextUtils.isEmpty(sdkPlacementId) || (nativeConfig == null)) {
            LogUtils.logWarning("landavik native placementId is null");
            adapterLoadListener.onAdLoadFailure(this, AdError2.withMessage(this, "placementId is null"));
            return;
        }
        if (TextUtils.isEmpty(placementId)) {
            LogUtils.logWarning("landavik adUnitId is null");
            adapterLoadListener.onAdLoadFailure(this, AdError2.withMessage(this, "adUnitId is null"));
            return;
        }
        // Fails early when offline so no SDK request is made; the 1 is passed to NetworkUtils
        // unchanged.
        if (!NetworkUtils.isNetworkAvailable(getContext(), 1)) {
            LogUtils.logWarning("the network is unavailable");
            adapterLoadListener.onAdLoadFailure(this, AdError2.withMessage(this, "the network is unavailable"));
            return;
        }
        LandavikNativeAd nativeAd = new LandavikNativeAd(this);
        nativeAd.loadAd();
    }
}
