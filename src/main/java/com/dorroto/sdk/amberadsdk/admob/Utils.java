/*
 * AdMob helpers. sendUserAdValue forwards a paid-event value to the upload manager and logs it as
 * an analytics event tagged with the ad's identifiers. getAdaptiveAdSize computes the anchored
 * adaptive banner size for the current screen width, and AdMobAdPlatformCreator's constructor uses
 * it.
 */
package com.dorroto.sdk.amberadsdk.admob;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.renrafen.lib.config.GlobalConfig;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.admob.value.AdMobAdValueUploadManager;
import com.dorroto.sdk.amberadsdk.admob.value.AdMobAnalyticsEvent;
import com.dorroto.sdk.amberadsdk.analytics.AdAnalyticsUtils;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;

import java.util.HashMap;

public class Utils {
    private Utils() {
    }

    public static void sendUserAdValue(AbstractAd ad, AdValue adValue) {
        // A null value stops here, so neither the upload nor the analytics event is sent.
        if (adValue == null) {
            return;
        }
        AdMobAdValueUploadManager.getInstance().sendUserACAdValue(adValue);
        Context context = GlobalConfig.getInstance().getGlobalContext();
        HashMap<String, String> params = AdAnalyticsUtils.getDefaultHashMap(context);
        params.put("ad_style", ad.getAdTypeName());
        // The platform id is sent as its decimal string.
        params.put("ad_platform", String.valueOf(ad.getAdPlatformId()));
        params.put("ad_amber_app_id", ad.getAmberAppId());
        params.put("ad_unit_id", ad.getAmberPlacementId());
        params.put("ad_placement_id", ad.getSdkPlacementId());
        params.put("ad_event_time", String.valueOf(System.currentTimeMillis()));
        params.put("ad_step", String.valueOf(ad.getAdStep()));
        params.put("ad_load_method", String.valueOf(ad.getAdLoadMethod()));

        // The value is passed as micros with its currency code and precision type, without
        // conversion.
        AdMobAnalyticsEvent.onValueEvent("lib_ad_paid",
                adValue.getValueMicros(),
                adValue.getCurrencyCode(),
                params,
                adValue.getPrecisionType(), true);
    }

    public static AdSize getAdaptiveAdSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Falls back to the resources' display metrics when no window manager is available.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = context.getResources().getDisplayMetrics();
        }
        // The width is converted to density-independent units and truncated: for example, 1080
        // pixels at density 2.75 gives 392.7, which is passed as 392.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                context, (int) (outMetrics.widthPixels / outMetrics.density));
    }
}
