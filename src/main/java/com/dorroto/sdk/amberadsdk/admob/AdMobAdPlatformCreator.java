/*
 * Connects the Google Mobile Ads SDK to this ad SDK's platform model. It reports the platform id
 * and name, initializes Mobile Ads once, and builds an AdMobController for each ad config. In test
 * mode the config's app and placement ids are replaced with fixed ones before the controller is
 * made. The constructor stores the adaptive banner height in the shared bundle, and getExtension
 * supplies the MoPub renderer and adapter configuration class for this platform.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.AbsExtension;
import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.IExtension;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.NativeAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.RewardAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.InitError;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.nativeads.GooglePlayServicesAdRenderer;

import java.util.Arrays;
import java.util.List;

public class AdMobAdPlatformCreator extends AbstractAdPlatformCreator {
    /**
     * Bundle key under which the adaptive banner height, in pixels, is stored.
     */
    private static final String KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT = "key_admob_adaptive_ad_size_height";

    public AdMobAdPlatformCreator() {
        // Uses the global context, so the stored height reflects the screen width and orientation
        // at construction time.
        Context context = GlobalConfig.getInstance().getGlobalContext();
        int adaptiveAdSizeHeight = Utils.getAdaptiveAdSize(context).getHeightInPixels(context);
        getBundle().putInt(KEY_ADMOB_ADAPTIVE_AD_SIZE_HEIGHT, adaptiveAdSizeHeight);
    }

    @Override
    public int getAdPlatformId() {
        return 50002;
    }

    @Override
    public String getAdPlatformName() {
        return "admob";
    }

    @Override
    public int getAdVersionCode() {
        // The value comes from the integer metadata entry with this key.
        return com.dorroto.sdk.amberadsdk.utils.Utils.getIntMetaData("LIB_AD_ADMOB_VERSION_CODE");
    }

    @Override
    public void init(final Context context, String admobInitAppId, final OnPlatformInitListener initListener) {
        // mInit is set before initializing, so any later call does nothing even if this attempt
        // threw. This method has no retry path.
        if (!mInit) {
            mInit = true;
            if (initListener != null) {
                initListener.onInitStart();
            }

            try {
                // Success is reported from the completion callback whatever the returned status
                // holds. That callback may arrive after init has returned.
                MobileAds.initialize(context, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        if (initListener != null) {
                            initListener.onInitSuccess(getAdPlatformId());
                        }
                    }
                });
            } catch (Exception e) {
                // Only exceptions thrown synchronously by initialize reach here, and each becomes
                // a failure callback.
                if (initListener != null) {
                    initListener.onInitFailure(getAdPlatformId(), InitError.create("Init Exception"));
                }
            }
        }
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig adConfig) {
        // Test mode rebuilds the config through each type's newBuilder, keeping its other fields
        // and replacing only the app and placement ids. Type ids outside 1 to 4 pass through
        // unchanged.
        if (AmberAdSdk.getInstance().isTestAd()) {
            // 1: native, 2: banner, 3: interstitial, 4: reward
            switch (adConfig.adTypeId) {
                case 1:
                    adConfig = NativeAdConfig.newBuilder(adConfig)
                            .sdkAppId("ca-app-pub-3940256099942544")
                            .sdkPlacementId("ca-app-pub-3940256099942544/2247696110").build();
                    break;
                case 2:
                    adConfig = BannerAdConfig.newBuilder(adConfig)
                            .sdkAppId("ca-app-pub-3940256099942544")
                            .sdkPlacementId("ca-app-pub-3940256099942544/6300978111").build();
                    break;
                case 3:
                    adConfig = InterstitialAdConfig.newBuilder(adConfig)
                            .sdkAppId("ca-app-pub-3940256099942544")
                            .sdkPlacementId("ca-app-pub-3940256099942544/1033173712").build();
                    break;
                case 4:
                    adConfig = RewardAdConfig.newBuilder(adConfig)
                            .sdkAppId("ca-app-pub-3940256099942544")
                            .sdkPlacementId("ca-app-pub-3940256099942544/5224354917").build();
                    break;
            }
        }

        // A constructor AdException is swallowed, so callers get null and must treat that as no
        // controller.
        AdMobController adMobController = null;
        try {
            adMobController = new AdMobController(context, adConfig);
        } catch (AdException e) {
        }
        return adMobController;
    }

    @Override
    public IExtension getExtension() {
        // A new extension object is created on each call.
        return new AbsExtension() {
            @Override
            public List<Object> getMoPubAdRenderers(AmberViewBinder binder) {
                // A one-element list holding a renderer bound to the caller's view binder.
                return Arrays.asList(new Object[]{new GooglePlayServicesAdRenderer(binder)});
            }


            @Override
            public String getMoPubAdapterConfigurationClass() {
                return GooglePlayServicesAdapterConfiguration.class.getName();
            }
        };
    }
}
