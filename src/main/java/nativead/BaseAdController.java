package nativead;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ad.base.AdHelper;
import ads.config.AdNetworkSettings;
import ads.controller.AdController;
import ads.names.AdFormatNames;
import ads.names.PlatformNames;
import ads.view.AdViewHolder;
import com.lanbelor.ads.view.AdViewWrapper;
import large.LargeBannerAd;

/**
 * A network's native ad, made and owned by its loader (the chain controller): its texts and image
 * urls, and the view it builds in the config's view style, renders and registers for clicks and
 * impressions.
 */
public abstract class BaseAdController extends AdHelper implements LargeBannerAd {
    /** The config of the native source, with the view style its view is built in. */
    public final AdNetworkSettings nativeConfig;
    /** Set once the first load result has been reported; later results are dropped. */
    public boolean loadCallbackFired;

    public String title;
    public String desc;
    public String callToAction;
    public String iconUrl;
    public String mainImageUrl;
    public String clickLink;

    public BaseAdController(AdController owner) {
        super(owner);
        nativeConfig = adConfig instanceof AdNetworkSettings ? (AdNetworkSettings) adConfig : null;
    }

    public abstract View createAdView(ViewGroup container);

    public abstract AdViewHolder renderAdView(View adView);

    public abstract void registerView(View adView);

    public abstract void registerViewWithClickViews(View adView, List clickViews);

    /**
     * The ad's view for the container: built, put in an AdViewWrapper (the frame the renderers wrap
     * their network's ad view around), filled with the ad's assets and registered.
     */
    @Override
    public View getAdView(ViewGroup container) {
        View adView = createAdView(container);
        if (adView != null) {
            if (!(adView instanceof AdViewWrapper)) {
                adView = new AdViewWrapper(getContext(), null, 0, adView, this);
            }
            renderAdView(adView);
            registerView(adView);
        }
        return adView;
    }

    /** Called when the ad is to be refreshed. */
    public void onRefresh() {
    }

    @Override
    public void destroyAd() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mainImageUrl = mainImageUrl;
    }

    public String getClickLink() {
        return clickLink;
    }

    public void setClickLink(String clickLink) {
        this.clickLink = clickLink;
    }

    /** Set while a load of this ad runs; a refresh is not scheduled meanwhile. */
    public boolean loading;
    /** Whether the ad reloads itself every refreshInterval ms after it is shown. */
    public boolean refreshEnabled;
    public long refreshInterval;
    public boolean refreshing;

    /** A refresh is scheduled (the ad posts its own reload): later loads fill the views in place. */
    public void scheduleRefresh(long delay) {
        refreshing = true;
    }

    public boolean isRefreshing() {
        return refreshing;
    }
}
