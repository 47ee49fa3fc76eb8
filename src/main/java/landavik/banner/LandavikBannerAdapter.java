package landavik.banner;

import android.text.TextUtils;

import banner.BannerAdapter;

import com.lanbelor.ads.utils.LogUtils;

import errors.AdError2;
import ads.request.ChainAdRequest;
import settings.AdSettings;

/**
 * Adapter that checks the SDK placement before creating a banner controller.
 */
public class LandavikBannerAdapter extends BannerAdapter {

    public LandavikBannerAdapter(ChainAdRequest adRequest, AdSettings adSettings) {
        super(adRequest, adSettings);
    }

    @Override
    public void loadAd() {
        // An empty or null placement fails straight away through adapterLoadListener, and no
        // LandavikBannerAd is built.
        if (TextUtils.isEmpty(sdkPlacementId)) {
            LogUtils.logWarning("landavik placementId is null");
            adapterLoadListener.onAdLoadFailure(this, AdError2.withMessage(this, "placementId is null"));
            return;
        }
        LandavikBannerAd bannerAd = new LandavikBannerAd(this);
        bannerAd.loadAd();
    }
}
