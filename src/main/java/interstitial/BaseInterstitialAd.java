package interstitial;

import ad.base.AdHelper;
import ads.callback.AdActivityHandler;
import ads.controller.AdController;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;

/**
 * A network's interstitial, made and owned by its loader (the chain controller). Load events go
 * through delegate, shown-ad events through callback; showAd opens it once isReady.
 */
public abstract class BaseInterstitialAd extends AdHelper implements AdActivityHandler {
    /** Set once the first load result has been reported; later results are dropped. */
    public boolean loadCallbackFired;

    public BaseInterstitialAd(AdController owner) {
        super(owner);
    }

    @Override
    public String getCacheKey() {
        return AdFormatNames.getName(getAdTypeId()) + "_" + PlatformNames.getName(getAdPlatformId());
    }

    @Override
    public double getPrice() {
        return getEcpm();
    }
}
