package ads.banner;

import ads.adapter.AdCreator;
import ads.reuse.Ad2;
import ads.config.WrappedBannerAdConfig;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import ads.controller.AdController;
import ads.controller.BaseAd;
import ads.controller.AdChainController;
import ads.error.AdError2;
import java.util.List;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;

public class WrappedBannerAd extends BaseAd implements AdController {
    public AdChainController innerAd;
    public BannerAd bannerAd;

    public WrappedBannerAd(ChainAdRequest request, WrappedBannerAdConfig adGroupBean, ControllerData controllerData, AdData adData) {
        super(request, adGroupBean);
        activityHelper.updateAdType(adData);
        bannerAd = new BannerAd(this);
        // Style 2 builds a banner ad with banner options; every other style builds a native ad
        // with the native style.
        if (adData.getAdStyle() != 2) {
            innerAd = AdCreator.createRewardedAd(request, adGroupBean.adStep, adGroupBean.viewStyle, controllerData, adData, adGroupBean.loadParams);
        } else {
            innerAd = AdCreator.createBannerAd(request, adGroupBean.adStep, adGroupBean.bannerSize, controllerData, adData, adGroupBean.loadParams);
        }

        // When no inner ad could be created, no listeners are attached and loadAd does nothing.
        if (innerAd != null) {
            innerAd.setAdListener(new AdLoadListener() {
                @Override
                public void onAdLoadSuccess(Ad2 ad) {
                    // Each callback stores the newest inner ad before notifying, so listeners
                    // always receive the same BannerAd wrapper with a current ad.
                    bannerAd.setAd(ad);
                    adListener.onAdLoadSuccess(bannerAd);
                }

                @Override
                public void onAdShow(Ad2 ad) {
                    bannerAd.setAd(ad);
                    adListener.onAdShow(bannerAd);
                }

                @Override
                public void onAdLoadFailure(Ad2 ad, AdError2 adError) {
                    // The error is re-created against the wrapper so listeners see the BannerAd,
                    // keeping the code and message.
                    AdError2 adError2 = AdError2.create(bannerAd, adError.getErrorCode(), adError.getErrorMessage());
                    adListener.onAdLoadFailure(bannerAd, adError2);
                }
            });
            innerAd.setLoader(new AdInteractionListener() {
                @Override
                public void onAdClose(Ad2 ad) {
                    bannerAd.setAd(ad);
                    loader.onAdClose(bannerAd);
                }

                @Override
                public void onAdImpression(Ad2 ad) {
                    bannerAd.setAd(ad);
                    loader.onAdImpression(bannerAd);
                }

                @Override
                public void onAdClick(Ad2 ad) {
                    bannerAd.setAd(ad);
                    loader.onAdClick(bannerAd);
                }

                @Override
                public void onAdShow(Ad2 ad) {
                    // an inner ad that reports its show on the interaction side (the Facebook native render)
                    bannerAd.setAd(ad);
                    loader.onAdShow(bannerAd);
                }
            });
            // The starting eCPM is copied first and then kept in step through the price change
            // listener.
            setRawEcpm(innerAd.getEcpm());
            innerAd.setValueListener((oldPrice, newPrice) -> {
                onPriceChanged(oldPrice, newPrice);
            });
        }

    }

    @Override
    public void setChain(List sourceList) {
        super.setChain(sourceList);
        if (innerAd != null) {
            // The source list is passed on so the inner ad works from the same sources as this
            // wrapper.
            innerAd.setChain(sourceList);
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
        setRawEcpm(newPrice);
    }

}
