/*
 * Makes Smaato available as an ad platform. It reports a version code read from meta-data, a fixed
 * platform id and name, and an init that finishes at once without calling into the Smaato library.
 * It builds one controller per ad config. In test-ad mode, banner and interstitial configs are
 * rebuilt with fixed test ids before the controller sees them.
 */
package com.dorroto.sdk.amberadsdk.smaato;

import android.content.Context;

import com.dorroto.sdk.amberadsdk.AbstractAdPlatformCreator;
import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.config.BannerAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.BaseAdConfig;
import com.dorroto.sdk.amberadsdk.ad.config.InterstitialAdConfig;
import com.dorroto.sdk.amberadsdk.ad.controller.IAdController;
import com.dorroto.sdk.amberadsdk.excetion.AdException;
import com.dorroto.sdk.amberadsdk.listener.OnPlatformInitListener;
import com.dorroto.sdk.amberadsdk.utils.Utils;

public class SmaatoAdPlatformCreator extends AbstractAdPlatformCreator {

    @Override
    public int getAdVersionCode() {
        return Utils.getIntMetaData("LIB_AD_SMAATO_VERSION_CODE");
    }

    @Override
    public void init(Context context, String adAppKey, OnPlatformInitListener listener) {
        // mInit makes init one-shot: later calls return without touching their listener, so only
        // the first caller's listener ever hears start and success.
        if (!mInit) {
            mInit = true;
            if (listener != null) {
                listener.onInitStart();
                listener.onInitSuccess(getAdPlatformId());
            }
        }
    }

    @Override
    public IAdController createAdController(Context context, BaseAdConfig adConfig) {
        if (AmberAdSdk.getInstance().isTestAd()) {
            // Type 2 is rebuilt through the banner builder and type 3 through the interstitial
            // builder; any other type keeps its real ids even in test mode.
            switch (adConfig.adTypeId) {
                case 2:
                    adConfig = BannerAdConfig.newBuilder(adConfig).sdkAppId("0").sdkPlacementId("0").build();
                    break;
                case 3:
                    adConfig = InterstitialAdConfig.newBuilder(adConfig).sdkAppId("0").sdkPlacementId("0").build();
                    break;
                default:
                    break;
            }
        }
        // If the controller constructor throws AdException, the caller gets null rather than an
        // exception and must check for it.
        try {
            return new SmattoController(context, adConfig);
        } catch (AdException e) {
            return null;
        }
    }

    @Override
    public int getAdPlatformId() {
        // The same id is handed to onInitSuccess, so listeners can match init results to this
        // platform.
        return 50012;
    }

    @Override
    public String getAdPlatformName() {
        return "smaato";
    }
}
