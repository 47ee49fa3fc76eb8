package preload;

import ads.controller.AdController;
import interstitial.AdmobInterstitialAd;

/**
 * The interstitial of an AdMob unit that preloads its next ad when one is shown (the unit's own
 * setting); it loads and shows like the plain AdMob interstitial.
 */
public class AdmobPreloadInterstitialAd extends AdmobInterstitialAd {
    public AdmobPreloadInterstitialAd(AdController owner) {
        super(owner);
    }
}
