/*
 * Starts a banner load for this network. It checks the SDK placement ID, then builds a
 * LandavikBannerAd with this adapter as its controller and calls loadAd, so results arrive through
 * the banner's delegate.
 */
package landavik.banner;

import android.text.TextUtils;

import ads.controller.BaseAd;

import com.lanbelor.ads.utils.LogUtils;

import ads.error.AdError2;
import ads.request.ChainAdRequest;
import ads.config.AdSettings;

public class LandavikBannerAdapter extends BaseAd {

    public LandavikBannerAdapter(ChainAdRequest adRequest, AdSettings adSettings) {
        super(adRequest, adSettings);
    }

    @Override
    public void loadAd() {
        // An empty or null placement fails straight away through adapterLoadListener, and no
        // LandavikBannerAd is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning("landavik placementId is null");
            adListener.onAdLoadFailure(this, AdError2.create(this, "placementId is null"));
            return;
        }
        // The banner is not stored here, and its constructor has already built the SDK view that
        // loadAd uses.
        LandavikBannerAd bannerAd = new LandavikBannerAd(this);
        bannerAd.loadAd();
    }
}
