/*
 * Loads an AdMob ad for the configured format, but only after two guard checks pass: the effective
 * SDK placement id must be non-empty and no VPN connection may be active. If either check fails,
 * the listener receives a load failure and nothing is requested. Otherwise the ad type id selects
 * a format-specific loader that is handed this controller. Interstitials are further split by the
 * preloadOnShow flag in their load params.
 */
package ads.admob;

import admob.AdmobAdvancedAd;
import ads.adapter.AdHolder;
import ads.config.AdConfig;
import ads.controller.BaseAd;
import ads.error.AdError2;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import ads.net.VpnChecker;
import ads.params.InterstitialLoadParams;
import android.text.TextUtils;
import app.rewarded.RewardedAdController;
import banner.AdmobBannerAd;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.LogUtils;
import interstitial.AdmobInterstitialAd;
import preload.AdmobPreloadInterstitialAd;

public class AdmobAd extends BaseAd {

    public AdmobAd(AdHolder holder, AdConfig config) throws AdException {
        super(holder, config);
    }

    @Override
    public void loadAd() {
        // The placement check comes before the VPN check, so a config with an empty id reports
        // "placementId is null" even when a VPN is active.
        if (TextUtils.isEmpty(this.getEffectiveSdkPlacementId())) {
            LogUtils.logSevere(String.format("%s %s placementId is null.", AdFormatNames.getName(this.adTypeId),
                    PlatformNames.getName(this.adPlatformId)));
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }

        if (VpnChecker.isVpnConnected(this.getContext())) {
            LogUtils.logSevere(String.format("%s %s request over vpn.", AdFormatNames.getName(this.adTypeId), PlatformNames.getName(this.adPlatformId)));
            this.adListener.onAdLoadFailure(this, AdError2.create(this, "request over vpn"));
            return;
        }

        switch (this.adConfig.adTypeId) {
            case 1: // native
                new AdmobAdvancedAd(this).loadAd();
                break;

            case 2: // banner
                new AdmobBannerAd(this).loadAd();
                break;

            case 3: // interstitial
                // This cast expects type 3 configs to carry InterstitialLoadParams or null. Null
                // params count as preloadOnShow false and use the standard interstitial loader.
                InterstitialLoadParams loadParams = (InterstitialLoadParams) this.adConfig.loadParams;

                if (loadParams != null && loadParams.preloadOnShow) {
                    new AdmobPreloadInterstitialAd(this).loadAd();
                } else {
                    new AdmobInterstitialAd(this).loadAd();
                }
                break;

            case 4: // rewarded
                new RewardedAdController(this).loadAd();
                break;

            // An unknown type id, e.g. 7, is reported to the listener as the failure "Don't
            // support AdTypeId:7." rather than thrown.
            default:
                this.adListener.onAdLoadFailure(this, AdError2.create(this, String.format("Don't support AdTypeId:%d.", this.adConfig.adTypeId)));
                break;
        }
    }
}
