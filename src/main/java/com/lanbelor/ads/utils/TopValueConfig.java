/*
 * Decides whether an ad's eCPM is above a per-platform, per-style ceiling supplied by remote
 * config. The constructor parses the JSON list under ad_platform_top_value once into a map keyed
 * "platformId-style". isOverTopValue builds the same key from an ad and compares its eCPM with the
 * stored value. Parse and lookup failures are logged and end in an empty map or a false result.
 */
package com.lanbelor.ads.utils;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import ads.controller.AdChainController;
import ads.controller.AdController;
import ads.banner.WrappedBannerAd;
import com.google.gson.reflect.TypeToken;
import ad.config.RemoteConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TopValueConfig {
    /**
     * Maps "platform-style" to the raw top_value string and is filled only by the constructor.
     */
    public final HashMap topValues;

    @Keep
    public static class TopValue {
        private final String platform;
        private final String style;
        private final String top_value;

        public TopValue(String platform, String style, String top_value) {
            this.platform = platform;
            this.style = style;
            this.top_value = top_value;
        }
    }

    public TopValueConfig() {
        HashMap map = new HashMap();
        this.topValues = map;
        String jsonStr = RemoteConfigHelper.getString("ad_platform_top_value");
        LogUtils.logConfig("TopValue -> Init   <- the topValueConfig from remoteConfigKey = ad_platform_top_value ; value = " + jsonStr);
        try {
            List<TopValue> recordList = new Gson().fromJson(jsonStr, new TypeToken<ArrayList<TopValue>>() {}.getType());
            if (recordList != null && !recordList.isEmpty()) {
                for (TopValue topValue : recordList) {
                    // A later entry with the same platform and style replaces an earlier one.
                    // Example: platform "p", style "s" and top_value "1.5" become the entry "p-s"
                    // → "1.5".
                    map.put(topValue.platform + "-" + topValue.style, topValue.top_value);
                }
            } else {
                LogUtils.logConfig("TopValue -> Init   <- Init topValueConfig failed,they are empty");
            }
        } catch (Exception e) {
            LogUtils.logConfig("TopValue -> Init   <- Init topValueConfig failed", e);
        }
    }

    public boolean isOverTopValue(AdController controller) {
        AdController origin;
        // With no config, every ad is treated as under its ceiling.
        if (this.topValues.isEmpty()) {
            LogUtils.logConfig("TopValue -> End    <- topValueConfig is empty");
            return false;
        }
        try {
            if (controller instanceof WrappedBannerAd) {
                origin = ((WrappedBannerAd) controller).getInnerAd();
            } else {
                origin = controller;
            }
            // A controller that is not a chain controller makes this cast throw
            // ClassCastException, which the catch below turns into false.
            AdChainController adChainController = (AdChainController) origin;
            double ecpm = adChainController.getEcpm();
            LogUtils.logConfig("TopValue -> Start  <- judge if the ad over top value. {Ad : [platformId = " + origin.getAdPlatformId() + ";style = " + origin.getAdConfig().adStyle + ";ecpm = " + ecpm + "]}");
            // Must match the platform-hyphen-style format that the constructor uses for keys.
            String key = origin.getAdPlatformId() + "-" + origin.getAdConfig().adStyle;
            if (this.topValues.containsKey(key)) {
                String topValueStr = (String) this.topValues.get(key);
                if (!TextUtils.isEmpty(topValueStr)) {
                    double topValue = Double.parseDouble(topValueStr);
                    LogUtils.logConfig("TopValue -> End    <- match top_value = " + topValue + " ; if_over_value = " + (topValue < ecpm && topValue > 0.0d));
                    // The comparison is strict and the ceiling must be positive. top_value "1.5"
                    // gives true with ecpm 2.0 and false with ecpm 1.5, and "0" or a negative
                    // value never gives true. A non-numeric value throws in parseDouble and also
                    // yields false.
                    return topValue < ecpm && topValue > 0.0d;
                }
            }
            LogUtils.logConfig("TopValue -> End    <- didn't match top_value \uff1bif_over_value = false");
            return false;
        } catch (Exception e) {
            LogUtils.logConfig("TopValue -> End    <- parse config failed \uff1bif_over_value = false", e);
            return false;
        }
    }
}
