package banner;

import android.view.View;
import android.view.ViewGroup;

import ad.base.AdHelper;
import ads.config.AdSettings;
import ads.controller.AdController;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import standard.StandardBannerAd;

/**
 * A network's banner, made and owned by its loader (the chain controller): it builds its view for
 * the banner size of the config and hands it over with setAdView before reporting the load.
 */
public abstract class BaseBannerAd extends AdHelper implements StandardBannerAd {
    public final int bannerSize;
    public View adView;
    /** Set once the first load result has been reported; later results are dropped. */
    public boolean loadCallbackFired;

    public BaseBannerAd(AdController owner) {
        super(owner);
        bannerSize = adConfig instanceof AdSettings ? ((AdSettings) adConfig).bannerSize : 0;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public View getAdView(ViewGroup viewGroup) {
        return adView;
    }

    /** Called when the banner is to be refreshed. */
    public void onRefresh() {
    }

    @Override
    public void destroyAd() {
        adView = null;
        onAdDestroyed();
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
