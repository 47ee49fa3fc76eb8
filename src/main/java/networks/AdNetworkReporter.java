package networks;

import com.lanbelor.ads.utils.LogUtils;

import ads.reuse.Ad2;

/** Reports which network a mediation (AppLovin MAX) filled an ad's impression with. */
public final class AdNetworkReporter {
    private AdNetworkReporter() {
    }

    public static void reportImpression(Ad2 ad, String networkName) {
        LogUtils.logConfig("AdNetwork==> impression of " + ad.getAmberPlacementId() + " (" + ad.getAdPlatformName() + ") served by " + networkName);
    }
}
