package com.lanbelor.ads;

import adconfig.AdConfig;
import adconfig.BannerConfig;
import adconfig.SplashConfig;
import adconfig.NativeConfig;
import adconfig.InterstitialConfig;
import adconfig.RewardedConfig;

public abstract class AdConfigResolver {

    public static AdConfig resolveConfig(AdConfig adConfig) {
        AmberAdSdk.InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        if (initialConfig != null) {
            if (adConfig instanceof InterstitialConfig) {
                return initialConfig.interstitialConfig;
            }
            if (adConfig instanceof BannerConfig) {
                return initialConfig.bannerConfig;
            }
            if (adConfig instanceof SplashConfig) {
                return initialConfig.splashConfig;
            }
            if (adConfig instanceof NativeConfig) {
                return initialConfig.nativeConfig;
            }
            if (adConfig instanceof RewardedConfig) {
                return initialConfig.rewardedConfig;
            }
        }
        return null;
    }

}
