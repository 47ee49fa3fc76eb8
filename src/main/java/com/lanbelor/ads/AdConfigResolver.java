/*
 * Maps an ad config to the matching per-format config stored in the SDK's initial config. The
 * choice rests only on the argument's runtime type, and the argument's own fields are never read.
 */
package com.lanbelor.ads;

import ads.client.AdConfig;
import ads.client.BannerConfig;
import ads.client.SplashConfig;
import ads.client.NativeConfig;
import ads.client.InterstitialConfig;
import ads.client.RewardedConfig;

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
        // Reached when no initial config is stored yet, or when the argument is null or none of
        // the five types, since instanceof is false for null.
        return null;
    }

}
