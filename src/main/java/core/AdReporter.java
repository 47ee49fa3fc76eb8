package core;

import android.net.Uri;
import android.text.TextUtils;

import ads.util.HttpSender;
import ads.util.LogUtils;

import com.sdk.api.AdStatus;
import com.sdk.imp.internal.loader.Ad;
import com.sdk.imp.internal.loader.RequestUrlConfig;

import java.util.Map;

/** Sends the SDK's ad reports (view, click, vast events, status) to its server's /report. */
public class AdReporter {
    private static final String TAG = "AdReporter";

    public static void report(String event, Ad ad, String posId, String extra, Map<String, String> params) {
        Uri.Builder b = Uri.parse(RequestUrlConfig.getBaseUrl() + "/report").buildUpon()
                .appendQueryParameter("ac", event)
                .appendQueryParameter("posid", posId == null ? "" : posId);
        if (ad != null) {
            b.appendQueryParameter("app_id", String.valueOf(ad.getAppId()));
            b.appendQueryParameter("pkg", ad.getPkg() == null ? "" : ad.getPkg());
        }
        if (!TextUtils.isEmpty(extra)) b.appendQueryParameter("extra", extra);
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.appendQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        String url = b.build().toString();
        LogUtils.logVerboseTagged(TAG, url);
        HttpSender.send(url);
    }

    public static void report(String event, Ad ad, String posId, String extra) {
        report(event, ad, posId, extra, null);
    }

    public static void reportWithExtra(String event, Ad ad, String posId, String extra, Map<String, Object> params) {
        java.util.HashMap<String, String> values = new java.util.HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) values.put(e.getKey(), String.valueOf(e.getValue()));
        }
        report(event, ad, posId, extra, values);
    }

    public static void reportLoaded(String posId, Ad ad) {
        report("loaded", ad, posId, null, null);
    }

    public static void reportThirdImpression(String url) {
        if (!TextUtils.isEmpty(url)) HttpSender.send(url);
    }

    public static void markAdShowed(String posId, Ad ad) {
        if (ad != null) ad.setShowed(true);
    }

    public static void updateAdStatus(String posId, Ad ad) {
        if (ad != null) report("status", ad, posId, String.valueOf(ad.getStatus()), null);
    }

    public static void reportAdStatus(String posId, Ad ad, AdStatus status) {
        if (ad == null) return;
        ad.setStatus(status.mValue);
        updateAdStatus(posId, ad);
    }

    public static void reportExternal(String pubid, Ad ad, String posid, String event, Map extra,
                                      String customData, String userId, int payType) {
        java.util.HashMap<String, String> values = new java.util.HashMap<>();
        if (extra != null) {
            for (Object k : extra.keySet()) values.put(String.valueOf(k), String.valueOf(extra.get(k)));
        }
        values.put("pubid", pubid == null ? "" : pubid);
        if (customData != null) values.put("custom_data", customData);
        if (userId != null) values.put("user_id", userId);
        values.put("pay_type", String.valueOf(payType));
        report(event, ad, posid, null, values);
    }

    public static String appendParams(String url, String params) {
        if (TextUtils.isEmpty(params)) return url;
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
