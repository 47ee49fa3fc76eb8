/*
 * Registers AdMob as an ad platform. It reports its name, ids and SDK version, initializes the
 * Mobile Ads SDK, and builds ad controllers. The constructor records the adaptive banner height in
 * the extras when the creator is made. In test mode, createAd rewrites the config's app id and
 * placement id to public test units chosen by ad type, with a separate unit family for configs on
 * the secondary platform id. The controller class is then picked by that same platform check.
 */
package ads.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.renrafen.lib.config.GlobalConfig;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.lanbelor.ads.AbstractAdPlatformCreator;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.excetion.AdException;
import com.lanbelor.ads.utils.AdUtils2;

import ad.config.AdConfigManager;
import ads.config.AdConfig;
import ads.config.BannerAdConfig;
import ads.config.InterstitialAdConfig;
import ads.config.RewardedAdConfig;
import ads.controller.AdController;
import ads.params.InterstitialLoadParams;
import ads.error.AdError2;
import ads.request.ChainAdRequest;

public class AdmobPlatformCreator extends AbstractAdPlatformCreator {

    /**
     * Uses the global context, so it must be available when the creator is constructed. The stored
     * height is in pixels and comes from the current orientation's adaptive size.
     */
    public AdmobPlatformCreator(){
        // Returns the most appropriate ad size to fill the screen width.
        Context context = GlobalConfig.getInstance().getGlobalContext();

        AdSize adSize = AdmobUtils.getAdaptiveBannerSize(context);
        // 记录Admob自适应横幅广告高度
        getExtras().putInt("key_admob_adaptive_ad_size_height", adSize.getHeightInPixels(context));
    }

    @Override
    public String getPlatformName() {
        return "admob";
    }

    @Override
    public AdController createAd(ChainAdRequest request, AdConfig adConfig) {
        AmberAdSdk sdk = AmberAdSdk.getInstance();
        if (sdk.isTestAd()) {
            // 测试广告使用admob公开的测试ad unit id.
            switch (adConfig.adTypeId) {
                // Each case copies the incoming config through a builder, swaps in test app and
                // placement ids, and rebuilds it. The rebuilt config replaces the local adConfig,
                // so the creation step below uses it.
                case 1: // native
                    RewardedAdConfig.Builder builder = (RewardedAdConfig.Builder) RewardedAdConfig.newBuilder(adConfig)
                            .setAppId("ca-app-pub-3940256099942544");

                    if (isAdmobPlacement(adConfig)) {
                        builder.setPlacementId("/6499/example/native");
                    } else {
                        builder.setPlacementId("ca-app-pub-3940256099942544/2247696110");
                    }
                    adConfig = builder.build();
                    break;
                case 2: // banner
                  BannerAdConfig.Builder bannerAdConfigBuilder = (BannerAdConfig.Builder) BannerAdConfig.newBuilder(adConfig).setAppId(
                            "ca-app-pub-3940256099942544");

                    if (isAdmobPlacement(adConfig)) {
                        //Gam banner testId
                        bannerAdConfigBuilder.setPlacementId("/6499/example/banner");
                    } else {
                        bannerAdConfigBuilder.setPlacementId("ca-app-pub-3940256099942544/6300978111");
                    }
                    adConfig=bannerAdConfigBuilder.build();
                    break;
                case 3: // interstitial
                    InterstitialAdConfig.Builder interstitialBuilder = (InterstitialAdConfig.Builder) InterstitialAdConfig.newBuilder(adConfig)
                            .setAppId("ca-app-pub-3940256099942544");
                    InterstitialLoadParams loadParams = (InterstitialLoadParams) request.getLoadParams();
                    // Null load params count as false. For non-secondary configs this flag chooses
                    // between two different test interstitial units.
                    boolean supportPreloadOnShow = loadParams != null && loadParams.preloadOnShow;

                    if (isAdmobPlacement(adConfig)) {
                        interstitialBuilder.setPlacementId("/6499/example/interstitial");
                    } else {
                        // adUnitId not enable preloadOnShow
                        if (!supportPreloadOnShow) {
                            interstitialBuilder
                                    .setPlacementId("ca-app-pub-3940256099942544/1033173712");
                        } else {
                            interstitialBuilder.setPlacementId("ca-app-pub-3940256099942544/9257395921");
                        }
                    }
                    adConfig = interstitialBuilder.build();
                    break;
                case 4: // rewarded
                    RewardedAdConfig.Builder rewardedBuilder = (RewardedAdConfig.Builder) RewardedAdConfig.newBuilder(adConfig).setAppId("ca-app-pub-3940256099942544");

                    if ((isAdmobPlacement(adConfig))) {
                        rewardedBuilder.setPlacementId("/6499/example/rewarded");
                    } else {
                        rewardedBuilder.setPlacementId("ca-app-pub-3940256099942544/5224354917");
                    }
                    adConfig = rewardedBuilder.build();
                    break;
                // Other type ids keep the config exactly as passed in, even in test mode.
                default:
                    break;
            }
        }

        try {
            // Configs whose adPlatformId is 50044 get AdmobCustomAd, and all others get AdmobAd.
            // The check runs on the possibly rebuilt config.
            if (isAdmobPlacement(adConfig)) {
                return new AdmobCustomAd(request, adConfig);
            }

            return new AdmobAd(request, adConfig);
        } catch (AdException ignored) {
            return null;
        }
    }

    @Override
    public int getPlatformId() {
        return 50002;
    }

    @Override
    public int getSdkVersionCode() {
        return AdUtils2.getMetaDataInt("LIB_AD_ADMOB_VERSION_CODE");
    }

    @Override
    public int getSecondaryPlatformId() {
        return 50044;
    }

    @Override
    public void init(Context context, String appId) {
        try {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            // The gad_rdp preference is set to 1 when do-not-sell is on and removed otherwise. It
            // is rewritten on every init call, before MobileAds.initialize.
            if (AdConfigManager.getInstance().isDoNotSell()) {
                pref.edit().putInt("gad_rdp", 1).apply();
            } else {
                pref.edit().remove("gad_rdp").apply();
            }

            MobileAds.initialize(context, this::onInitialized);
        } catch (Exception e) {
            notifyInitFailed(AdError2.create("Init Exception"));
        }
    }

    /**
     * True only when the config's platform id equals the secondary id 50044, not the primary
     * 50002.
     */
    public final boolean isAdmobPlacement(AdConfig config) {
        return config.adPlatformId == getSecondaryPlatformId();
    }

    /**
     * The status is not inspected, so any completed initialization is reported as success.
     */
    public final void onInitialized(InitializationStatus status) {
        notifyInitSucceeded();
    }
}
