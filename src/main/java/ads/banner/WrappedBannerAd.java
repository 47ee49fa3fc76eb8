package ads.banner;

import ads.adapter.AdCreator;
import ads.reuse.Ad2;
import bean.AdGroupBean;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import controller.AdController;
import controller.BaseAd;
import controller.PlatformAdController;
import error.AdError2;
import java.util.List;
import listener.AdInteractionListener;
import listener.AdLoadListener;
import options.AdOptions;
import ads.request.ChainAdRequest;

public class WrappedBannerAd extends BaseAd implements AdController {
    public PlatformAdController innerAd;
    public BannerAd bannerAd;

    public WrappedBannerAd(ChainAdRequest request, AdGroupBean adGroupBean, ControllerData controllerData, AdData adData) {
        super(request, adGroupBean);
        tracker.bindAdData(adData);
        bannerAd = new BannerAd(this);
        // Style 2 builds a banner ad with banner options; every other style builds a native ad
        // with the native style.
        if (adData.getAdStyle() != 2) {
            innerAd = AdCreator.createAd(request, adGroupBean.adType, adGroupBean.nativeStyle, controllerData, adData, AdOptions.createAdOptions(adGroupBean.getExtra()));
        } else {
            innerAd = AdCreator.createBannerAd(request, adGroupBean.adType, adGroupBean.bannerSize, controllerData, adData, AdOptions.createBannerOptions(adGroupBean.getExtra()));
        }

        // When no inner ad could be created, no listeners are attached and loadAd does nothing.
        if (innerAd != null) {
            innerAd.setLoadListener(new AdLoadListener() {
                @Override
                public void onLoaded(Ad2 ad) {
                    // Each callback stores the newest inner ad before notifying, so listeners
                    // always receive the same BannerAd wrapper with a current ad.
                    bannerAd.setAd(ad);
                    loadListener.onLoaded(bannerAd);
                }

                @Override
                public void onShown(Ad2 ad) {
                    bannerAd.setAd(ad);
                    loadListener.onShown(bannerAd);
                }

                @Override
                public void onError(Ad2 ad, AdError2 adError) {
                    // The error is re-created against the wrapper so listeners see the BannerAd,
                    // keeping the code and message.
                    AdError2 adError2 = AdError2.create(bannerAd, adError.getCode(), adError.getMessage());
                    loadListener.onError(bannerAd, adError2);
                }
            });
            innerAd.setInteractionListener(new AdInteractionListener() {
                @Override
                public void onClosed(Ad2 ad) {
                    bannerAd.setAd(ad);
                    actionListener.onClosed(bannerAd);
                }

                @Override
                public void onExposed(Ad2 ad) {
                    bannerAd.setAd(ad);
                    actionListener.onExposed(bannerAd);
                }

                @Override
                public void onClicked(Ad2 ad) {
                    bannerAd.setAd(ad);
                    actionListener.onClicked(bannerAd);
                }
            });
            // The starting eCPM is copied first and then kept in step through the price change
            // listener.
            updateEcpm(innerAd.getEcpm());
            innerAd.setEcpmChangeListener((oldPrice, newPrice) -> {
                onPriceChanged(oldPrice, newPrice);
            });
        }

    }

    @Override
    public void setSourceList(List sourceList) {
        super.setSourceList(sourceList);
        if (innerAd != null) {
            // The source list is passed on so the inner ad works from the same sources as this
            // wrapper.
            innerAd.setSourceList(sourceList);
        }
    }

    @Override
    public void loadAd() {
        if (innerAd != null) {
            innerAd.loadAd();
        }
    }

    public AdController getInnerAd() {
        return innerAd;
    }

    public boolean hasNoInnerAd() {
        return innerAd == null;
    }

    public final void onPriceChanged(double oldPrice, double newPrice) {
        updateEcpm(newPrice);
    }

}
