/*
 * Declares the abstract SDK surface that callers reach through getInstance, together with the
 * configuration types it consumes. An InitialConfig is assembled with InitialConfigBuilder, whose
 * setters write straight into one config object that build returns as is. That object is then
 * handed to initSDK. Afterwards getInitialConfig exposes it to static helpers such as
 * isEnableCacheStrategy and AdConfigResolver. AdsGlobalConfig carries bidding eCPM factors apart
 * from the initial config.
 */
package com.lanbelor.ads;

import ads.adapter.AdPlatformCreator;

import app.ads.platform.AdBlockPlugin;
import app.ads.platform.AdPlatform;

import ads.client.BannerConfig;
import ads.client.InterstitialConfig;
import ads.client.NativeConfig;
import ads.client.RewardedConfig;
import ads.client.SplashConfig;

import adinit.AdCallback;
import callback.Releasable;

import ads.compliance.AdComplianceService;

import imageloader.ImageLoaderEngine;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.lib.protocol.impl.ImplUtil;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

@Keep
public abstract class AmberAdSdk {

    public static final String KEY_FLOW_INTERSTITIAL_ACTIVITY = "key_flow_interstitial_activity";

    public interface AdBlockPluginSpec {

    }

    /**
     * Holds the eCPM factor array by reference, so the setter keeps the caller's array and later
     * changes to that array show through the getter.
     */
    public static class AdsGlobalConfig {
        public double[] ecpmFactors;

        public double[] getEcpmFactors() {
            return ecpmFactors;
        }

        public void setEcpmFactors(double[] ecpmFactors) {
            this.ecpmFactors = ecpmFactors;
        }

    }

    /**
     * isEnableCacheStrategy and AdConfigResolver read the stored initial config through this call,
     * so both depend on whatever instance ImplUtil returns.
     */
    public static AmberAdSdk getInstance() {
        return ImplUtil.getInstance(AmberAdSdk.class);
    }

    public abstract int getAdChoicesPlacement();

    @NonNull
    public abstract AdComplianceService getAdComplianceService();

    public abstract AdPlatformCreator getAdManagerFactory();

    public abstract Map<Integer, AdPlatform> getAdPlatformCreators();

    public abstract String getAppID();

    public abstract Context getContext();

    public abstract long getFirstOpenTime();

    /**
     * @return ECPM配置
     */
    @NonNull
    public abstract AdsGlobalConfig getGlobalConfig();

    /**
     * Null until an implementation stores a config, and every caller in this document checks for
     * null before use.
     */
    @Nullable
    public abstract InitialConfig getInitialConfig();

    /**
     * 返回this，使用链式调用。
     */
    public abstract AmberAdSdk initSDK(@NonNull InitialConfig config);

    public abstract boolean isTestAd();

    public abstract boolean isUmpPrivacyOptionsRequired();

    public abstract void logLevel(Level level);

    public abstract void setAdBlockPlugin(@Nullable AdBlockPlugin adBlockPlugin);

    public abstract void setAdChoicesPlacement(int placement);

    public abstract void setBiddingEcpmFactors(double[] ecpmFactors);

    public abstract void showConsentFormIfRequiredWhenReady();

    @MainThread
    public abstract void showUmpPrivacyOptionsForm();

    /**
     * 广告的初始配置，使用 {@link InitialConfigBuilder} 来构建。
     */
    public static class InitialConfig {

        public String appId;
        /**
         * Raw map keyed by Integer that addAdPlatformCreator fills. LinkedHashMap keeps insertion
         * order, so iterating its values visits platforms in the order their keys were first put.
         */
        public Map adPlatformCreators = new LinkedHashMap<>();
        public ImageLoaderEngine imageLoaderEngine;
        public InterstitialConfig interstitialConfig;
        public NativeConfig nativeConfig;
        public RewardedConfig rewardedConfig;
        public BannerConfig bannerConfig;
        public AdCallback adCallback;
        public Releasable cleanupTask;
        public SplashConfig splashConfig;
        public boolean logEnabled;
        /**
         * Ads default to enabled, while compliance interception and the cache strategy default to
         * off.
         */
        public boolean adsEnabled = true;
        public boolean complianceIntercept = false;
        public boolean cacheStrategy = false;
        /**
         * Null means no exclusions. addExcludedPlacement creates the set on first use, and
         * isExcludedPlacement treats null as an empty set.
         */
        public HashSet excludedPlacements = null;

        public InitialConfig() {
        }

        /**
         * These static accessors take the config explicitly, and each setter returns the value it
         * just stored.
         */
        public static HashSet getExcludedPlacements(InitialConfig config) {
            return config.excludedPlacements;
        }

        public static HashSet setExcludedPlacements(InitialConfig config, HashSet set) {
            config.excludedPlacements = set;
            return set;
        }

        public static boolean setCacheStrategy(InitialConfig config, boolean enabled) {
            config.cacheStrategy = enabled;
            return enabled;
        }

        public static Releasable setCleanupTask(InitialConfig config, Releasable cleanupTask) {
            config.cleanupTask = cleanupTask;
            return cleanupTask;
        }

        public AdBlockPluginSpec getAdBlockPlugin() {
            return null;
        }

        public boolean getComplianceIntercept() {
            return complianceIntercept;
        }

        public boolean getAdsEnabled() {
            return adsEnabled;
        }

        /**
         * Returns false for any id while no set exists. Otherwise it is a plain HashSet lookup,
         * which also accepts a null id.
         */
        public boolean isExcludedPlacement(String placementId) {
            if (excludedPlacements == null) {
                return false;
            } else return excludedPlacements.contains(placementId);
        }

        public boolean getCacheStrategy() {
            return cacheStrategy;
        }

        /**
         * 释放一些资源
         */
        public void release() {
            // Nulling the task after release means a second call finds null and does nothing, so
            // the cleanup runs at most once.
            if (cleanupTask != null) {
                cleanupTask.release();
                cleanupTask = null;
            }
        }

        /**
         * Every setter mutates the single config created in the constructor and returns this for
         * chaining. Because build returns that same object, setters called after build still
         * change the built config.
         */
        public static class InitialConfigBuilder {

            public InitialConfig config;

            /**
             * @param appId  应用ID
             * @param logEnabled 是否开启日志 {@link AmberAdSdk#logLevel(Level)}
             */
            public InitialConfigBuilder(String appId, boolean logEnabled) {
                config = new InitialConfig();
                config.appId = appId;
                config.logEnabled = logEnabled;
            }

            /**
             * A null platform throws IllegalArgumentException. The platform is stored under its
             * platform id and again under its priority, each only if that key is still free, so
             * the first platform to claim a key keeps it. Example: A with id 1 and priority 2,
             * then B with id 2 and priority 3, gives 1→A, 2→A, 3→B.
             */
            public InitialConfigBuilder addAdPlatformCreator(AdPlatform adPlatform) {
                if (adPlatform == null) {
                    throw new IllegalArgumentException("IAdPlatformCreator must be not null.");
                }

                int platformId = adPlatform.getPlatformId();
                if (!config.adPlatformCreators.containsKey(platformId)) {
                    config.adPlatformCreators.put(platformId, adPlatform);
                }

                int priority = adPlatform.getPriority();
                if (!config.adPlatformCreators.containsKey(priority)) {
                    config.adPlatformCreators.put(priority, adPlatform);
                }
                return this;
            }

            public InitialConfig build() {
                return config;
            }

            public InitialConfigBuilder addExcludedPlacement(String placementId) {
                // Lazily creates the set, so a config that never excludes anything keeps the null
                // that isExcludedPlacement checks for.
                if (config.getExcludedPlacements(this.config) == null) {
                    config.setExcludedPlacements(this.config, new HashSet());
                }
                config.getExcludedPlacements(this.config).add(placementId);
                return this;
            }

            public InitialConfigBuilder setAdsEnabled(boolean enable) {
                this.config.adsEnabled = enable;
                return this;
            }

            public InitialConfigBuilder setCacheStrategy(boolean cacheable) {
                config.setCacheStrategy(this.config, cacheable);
                return this;
            }

            public InitialConfigBuilder setSplashConfig(SplashConfig splashConfig) {
                this.config.splashConfig = splashConfig;
                return this;
            }

            public InitialConfigBuilder setImageLoaderEngine(ImageLoaderEngine imageLoaderEngine) {
                this.config.imageLoaderEngine = imageLoaderEngine;
                return this;
            }

            public InitialConfigBuilder setCleanupTask(Releasable cleanupTask) {
                this.config.setCleanupTask(this.config, cleanupTask);
                return this;
            }
        }
    }

    /**
     * True only when an initial config exists, its cache strategy is on, adType is 3 and the
     * placement is not excluded. Example: cache on with no exclusions gives true for adType 3. The
     * same call with adType 2, or with that placement passed to addExcludedPlacement, gives false.
     */
    public static boolean isEnableCacheStrategy(int adType, String placementId) {
        InitialConfig initialConfig = AmberAdSdk.getInstance().getInitialConfig();
        boolean cacheStrategy = (initialConfig != null) ?  initialConfig.getCacheStrategy() : false;
        return adType == 3   &&  initialConfig != null && cacheStrategy && ! initialConfig.isExcludedPlacement(placementId);
    }
}
