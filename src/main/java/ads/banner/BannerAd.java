package ads.banner;

import android.view.View;
import android.view.ViewGroup;

import ads.info.AdEventCallback;
import ads.reuse.Ad2;
import adunit.Banner;
import ads.config.BannerAdConfig;
import ads.controller.AdController;
import ad.base.AdHelper;
import large.LargeBannerAd;
import ads.callback.AdDestroyable;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import standard.StandardBannerAd;
import ads.tracking.AdEventListener;

public class BannerAd extends AdHelper implements Banner, AdEventCallback {
    public Ad2 ad;
    public final int bannerSize;
    public BannerAdConfig config;

    public BannerAd(AdController controller) {
        super(controller);
        config = (BannerAdConfig) adConfig;
        // The banner size is read once from the group config and does not change afterwards.
        bannerSize = config.bannerSize;
    }

    @Override
    public String getCacheKey() {
        // Before an ad is set, the key uses the platform name for 0 instead of the ad's own key.
        return AdFormatNames.getName(5) + "_" + (ad == null ? PlatformNames.getName(0) : ad.getCacheKey());
    }

    @Override
    public void destroyAd() {
        // Only ads that implement AdDestroyable are destroyed, but onAdDestroyed is always called.
        if (ad instanceof AdDestroyable) {
            ((AdDestroyable) ad).destroy();
        }
        onAdDestroyed();
    }

    @Override
    public double getPrice() {
        // The price is 0 while no ad is set.
        return ad == null ? 0 : ad.getPrice();
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    @Override
    public View getAdView(ViewGroup viewGroup) {
        // Large is checked before standard; it returns null if the ad is neither or not set.
        if (isLargeAd()) {
            return getLargeAd().getAdView(viewGroup);
        }

        if (isStandardAd()) {
            return getStandardAd().getAdView(viewGroup);
        }

        return null;
    }

    public StandardBannerAd getStandardAd() {
        return isStandardAd() ? (StandardBannerAd) ad : null;
    }

    public LargeBannerAd getLargeAd() {
        return isLargeAd() ? (LargeBannerAd) ad : null;
    }

    public Ad2 getAd() {
        return ad;
    }

    public boolean isStandardAd() {
        return ad instanceof StandardBannerAd;
    }

    public boolean isLargeAd() {
        return ad instanceof LargeBannerAd;
    }

    public void setAd(Ad2 ad) {
        this.ad = ad;
    }

    @Override
    public AdEventListener getAdInfo() {
        // The ad must be set and implement AdInfoProvider, or this throws.
        return ((AdEventCallback) ad).getAdInfo();
    }
}
