/*
 * Builds ad loader objects for a chained ad request. The createXxxAd helpers turn one controller
 * entry and its ad data into a typed config through buildAdRequest. createAd then picks the loader
 * class from the config's platform id and ad type id. Platform ids 50010 and 50017 map to loaders
 * constructed here, and any other id is looked up among the platform creators registered with the
 * SDK instance. A null result means no loader matched, so callers must handle a missing ad.
 */
package ads.adapter;

import app.ads.platform.AdPlatform;

import ads.banner.WrappedBannerAd;
import ads.config.AdConfig;
import ads.config.AdConfigs;
import ads.config.BannerAdConfig;
import ads.config.InterstitialAdConfig;
import ads.config.RewardedAdConfig;
import ads.config.WrappedBannerAdConfig;
import ads.controller.BaseAd;
import ads.preload.PreloadRequest;
import ads.request.ChainAdRequest;
import ads.view.AdViewStyle;
import app.ads.web.FlowAdRouter;
import ads.flow.FlowInterstitialLoader;
import app.flow.nativead.FlowNativeAdLoader;
import landavik.banner.LandavikBannerAdapter;
import landavik.interstitial.LandavikInterstitialAdapter;
import landavik.nativead.LandavikNativeAdapter;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.TestForceConfig;

public abstract class AdCreator {

    /**
     * Wraps one controller entry in a WrappedBannerAd whose config carries the view style and uses
     * channel as the banner size. It returns null when the wrapper ends up with no inner ad, so
     * callers get either a usable ad or null.
     */
    public static WrappedBannerAd createNativeAd(ChainAdRequest adRequest, int adId, AdViewStyle adViewStyle,
                                                 int channel, ControllerData controllerData, AdData adData,
                                                 PreloadRequest bannerListener) {
        WrappedBannerAdConfig bannerAdConfig = WrappedBannerAdConfig.newBuilder(buildAdRequest(adId, adRequest.getAppId(), controllerData, adData, bannerListener))
                .setAdViewStyle(adViewStyle)
                .setBannerSize(channel)
                .build();
        WrappedBannerAd bannerAd = new WrappedBannerAd(adRequest, bannerAdConfig, controllerData, adData);
        return bannerAd.hasNoInnerAd() ? null : bannerAd;
    }

    public static BaseAd createAd(ChainAdRequest request, AdConfig adConfig) {
        BaseAd baseAd = null;
        // Type 1 (native) is paired with RewardedAdConfig, 2 (banner) with BannerAdConfig and 3
        // with InterstitialAdConfig; a config of a different class for that type throws
        // ClassCastException.
        int type = adConfig.adTypeId;
        int platId = adConfig.adPlatformId;
        // Platform 50010 also requires originAdData to be a FlowAdData that passes isValid. The
        // cast throws ClassCastException for any other class, and invalid data leaves the result
        // null.
        if (platId == 50010) {
            FlowAdData flowAdData = (FlowAdData) adConfig.originAdData;
            if (FlowAdData.isValid(flowAdData)) {
                if (type == 1) {
                    // Type 1 on this platform yields a loader only when the flow data is a
                    // source-set ad; otherwise null is returned.
                    if (FlowAdData.isSourceSetAd(flowAdData)) {
                        baseAd = new FlowNativeAdLoader(request, (RewardedAdConfig) adConfig);
                    }

                } else if (type == 2) {
                    baseAd = new FlowAdRouter(request, (BannerAdConfig) adConfig);

                } else if (type == 3) {
                    baseAd = new FlowInterstitialLoader(request, (InterstitialAdConfig) adConfig);
                }
            }

        } else if (platId == 50017) {
            if (type == 1) {
                baseAd = new LandavikNativeAdapter(request, (RewardedAdConfig) adConfig);

            } else if (type == 2) {
                baseAd = new LandavikBannerAdapter(request, (BannerAdConfig) adConfig);

            } else if (type == 3) {
                baseAd = new LandavikInterstitialAdapter(request, (InterstitialAdConfig) adConfig);
            }

        } else {
            // Other platforms come from the SDK's registry, keyed by platform id. An unregistered
            // id gives null rather than throwing, while a registered creator's result is cast to
            // BaseAd.
            AdPlatform platform = (AdPlatform) AmberAdSdk.getInstance().getAdPlatformCreators().get(adConfig.adPlatformId);
            if (platform != null) {
                baseAd = (BaseAd) platform.createAdLoader(request, adConfig);
            }
        }
        return baseAd;
    }

    /**
     * The banner path builds the shared config, then turns channel into the banner size before
     * dispatching through createAd.
     */
    public static BaseAd createBannerAd(ChainAdRequest adRequest, int adId, int channel,
                                        ControllerData controllerData, AdData adData,
                                        PreloadRequest adListener) {
        AdConfig config = buildAdRequest(adId, adRequest.getAppId(), controllerData, adData, adListener);
        BannerAdConfig adConfig = BannerAdConfig.newBuilder(config)
                .setBannerSize(channel)
                .build();
        return createAd(adRequest, adConfig);
    }

    public static BaseAd createInterstitialAd(ChainAdRequest adRequest, int adId,
                                              ControllerData controllerData, AdData adData,
                                              PreloadRequest adListener) {
        AdConfig config = buildAdRequest(adId, adRequest.getAppId(), controllerData, adData, adListener);
        InterstitialAdConfig adConfig = InterstitialAdConfig.newBuilder(config)
                .build();
        return createAd(adRequest, adConfig);
    }

    /**
     * The rewarded path adds the view style to the shared config; whether a loader results still
     * depends on createAd's platform and type match.
     */
    public static BaseAd createRewardedAd(ChainAdRequest adRequest, int adId, AdViewStyle adViewStyle,
                                          ControllerData controllerData, AdData adData,
                                          PreloadRequest adListener) {
        AdConfig config = buildAdRequest(adId, adRequest.getAppId(), controllerData, adData, adListener);
        RewardedAdConfig adConfig = RewardedAdConfig.newBuilder(config)
                .setAdViewStyle(adViewStyle)
                .build();
        return createAd(adRequest, adConfig);
    }

    /**
     * Config id, unit id and both load methods come from controllerData, and platform, source app
     * id, placement, eCPM and flow data come from adData. appId is the requesting app's id,
     * distinct from the source app id. Test mode is switched on only when adData carries a
     * TestForceConfig, whose delay and success-to-failure settings are copied across; without one,
     * no test field is set here.
     */
    public static AdConfig buildAdRequest(int adId, String appId,
                                          ControllerData controllerData, AdData adData,
                                          PreloadRequest adListener) {
        AdConfigs.Builder adConfig = AdConfigs.newBuilder()
                .setConfigId(controllerData.getConfigId())
                .setAdId(adId)
                .setOriginLoadMethod(controllerData.getOriginLoadMethod())
                .setLoadMethod(controllerData.getLoadMethod())
                .setPlatform(adData.getPlatform())
                .setAppId(appId)
                .setUnitId(controllerData.getUnitId())
                .setSourceAppId(adData.getAppId())
                .setPlacementId(adData.getPlacementId())
                .setEcpm(adData.getEcpm())
                .setCallback(adListener)
                .setFlowData(adData.getFlowData());
        TestForceConfig testForceConfig = adData.getTestForceConfig();
        if (testForceConfig != null) {
            adConfig.setTestMode(true)
                    .setForceLoadSuccessDelay(testForceConfig.getForceLoadSuccessDelay())
                    .setForceLoadSuccess2Failure(testForceConfig.getForceLoadSuccess2Failure());
        }
        return adConfig.build();
    }
}
