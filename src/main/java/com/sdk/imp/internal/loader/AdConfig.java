/*
 * Static settings hub for the SDK. Most getters and setters create a MultiProcessPreferences
 * client from AdSdk.getContext(), so their values go through the preference provider and are
 * shared across processes. platformId, appKey, userAgent and posidRatios live only in static
 * fields of the current process. applyConfig stores the rp key and per-posid ratios from a server
 * JSON object, and passesRatio later samples those ratios. Daily show counters use keys built from
 * a number and a day value.
 */
package com.sdk.imp.internal.loader;

import ads.util.BackgroundExecutor2;
import webview.WebViewUtils;

import android.text.TextUtils;
import android.util.Log;

import com.sdk.api.AdSdk;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdConfig {
    public static String platformId;
    public static String appKey;

    public static String userAgent;

    /**
     * Raw map from a posid string to a Long ratio. It stays null until applyConfig receives a
     * non-empty control array.
     */
    public static Map posidRatios;

    public static boolean initialized = false;


    public static String getAdvertisingId() {
        return getStringPref("advertising_id", "");
    }

    /**
     * Every call builds a new client, so each read is a separate provider query with no caching
     * here.
     */
    public static boolean getBooleanPref(String key, boolean defaultValue) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        return client.getBoolean(key, defaultValue);
    }

    public static String getUsPrivacy() {
        // "1---" is what callers get when nothing has been stored yet.
        return getStringPref("us_privacy", "1---");
    }

    /**
     * @return the current user agent.
     */
    public static String getUserAgent() {
        // A cached agent is returned at once. Otherwise loading starts in the background and this
        // call returns the JVM http.agent property, so early calls can return a different string
        // than later ones.
        if (!TextUtils.isEmpty(userAgent)) {
            return userAgent;
        }

        BackgroundExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                loadUserAgent();
            }
        });

        return System.getProperties().getProperty("http.agent");
    }

    /**
     * Specifies if the loaded ad should be fired a impression beacon after {second}.
     * @param def default value is the setting is not acquired.
     */
    public static int getImpressionDelaySecond(int def) {
        return getIntPref("impression_delayed_second", def);
    }

    /**
     * @param def default value is the setting is not acquired.
     */
    public static int getImpressionHeight(int def) {
        return getIntPref("impression_height", def);
    }

    public static int getIntPref(String key, int defaultValue) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        return client.getInt(key, defaultValue);
    }

    public static String getRpKey() {
        return getStringPref("key_rp", "");
    }

    public static long getLongPref(String key, long defaultValue) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        return client.getLong(key, defaultValue);
    }

    public static String getAppKey() {
        return AdConfig.appKey;
    }

    public static String getPlatformId() {
        return AdConfig.platformId;
    }

    public static String getScheme() {
        return getStringPref("scheme", "");
    }

    public static String getStringPref(String key, String defaultValue) {
        MultiProcessPreferences.PreferenceClient preferenceClient = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        return preferenceClient.getString(key, defaultValue);
    }

    public static int getAdShownCount(int key, long day) {
        // For example, key 5 and day 19000 give the preference key "5_ad_shown_19000". A missing
        // entry counts as 0.
        String ad_cnt_key = key + "_ad_shown_" + day;
        int count = getIntPref(ad_cnt_key, 0);
        return count;
    }

    public static void loadUserAgent() {
        // Runs only while userAgent is null. It tries the stored "uer_agent" value first, then
        // WebViewUtils, and saves a freshly obtained agent under the same key for later starts.
        if (userAgent == null) {
            try {
                userAgent = getStringPref("uer_agent", "");
                if (TextUtils.isEmpty(userAgent)) {
                    userAgent = WebViewUtils.getUserAgent(AdSdk.getContext());
                    putStringPref("uer_agent", userAgent);
                }
            }
            catch (Exception e) {
                Log.e("stacktrace_tag", "stackerror:", e);
            }

            // Reached even after an exception, so http.agent is the last fallback whenever the
            // earlier steps left the agent empty.
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = System.getProperties().getProperty("http.agent");
            }
        }
    }

    public static void putBooleanPref(String key, boolean value) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        client.putBoolean(key, value);
    }

    public static void putIntPref(String key, int value) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        client.putInt(key, value);
    }

    public static void putLongPref(String key, long value) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        client.putLong(key, value);
    }

    public static void setAdvertisingId(String advertisingId) {
        putStringPref("advertising_id", advertisingId);
    }


    /**
     * An empty rp leaves the previously stored key in place. Control entries add to or overwrite
     * ratios without clearing posids from earlier configs. For example, {"posid":12,"ratio":30}
     * stores "12" mapped to 30.
     */
    public static void applyConfig(JSONObject result) {
        String rp = result.optString("rp");
        if (!TextUtils.isEmpty(rp)) {
            putStringPref("key_rp", rp);
        }

        JSONArray control = result.optJSONArray("control");
        if (control != null && control.length() != 0) {
            if (posidRatios == null) {
                posidRatios = new HashMap();
            }

            for (int i = 0; i < control.length(); ++i) {
                JSONObject o = control.optJSONObject(i);
                if (o != null) {
                    int posid = o.optInt("posid");
                    // Held in a long so the map receives a Long, which is the type passesRatio
                    // casts to.
                    long ratio = o.optInt("ratio");
                    posidRatios.put(String.valueOf(posid), ratio);
                }
            }
        }
    }

    public static void setUsPrivacy(String s) {
        putStringPref("us_privacy", s);
    }

    public static void setGdprDialogShown(boolean b) {
        putBooleanPref("key_gdpr_dialog_showed", b);
    }

    public static boolean isGdprDialogShown(boolean defaultValue) {
        return getBooleanPref("key_gdpr_dialog_showed", defaultValue);
    }

    public static void setEuUser(boolean b) {
        putBooleanPref("key_is_eu_user", b);
    }

    public static boolean isEuUser(boolean defaultValue) {
        return getBooleanPref("key_is_eu_user", defaultValue);
    }

    public static void setPersonalizationEnabled(boolean b) {
        putBooleanPref("key_personalization_enabled", b);
    }

    public static boolean isPersonalizationEnabled(boolean defaultValue) {
        return getBooleanPref("key_personalization_enabled", defaultValue);
    }

    public static void putStringPref(String key, String value) {
        MultiProcessPreferences.PreferenceClient client = MultiProcessPreferences.createPreferenceClient(AdSdk.getContext());
        client.putString(key, value);
    }


    public static void incrementAdShownCount(int key, long day) {
        int count = getAdShownCount(key, day);
        // Writes count plus one under the same key format getAdShownCount reads, so the two
        // methods must keep building the key identically.
        putIntPref(key + "_ad_shown_" + day, count + 1);
    }

    public static void resetAdShownCount(int key, long day) {
        String ad_cnt_key = key + "_ad_shown_" + day;
        putIntPref(ad_cnt_key, 0);
    }

    /**
     * Ignores an empty posid or an exp below 1800. A write happens only when exp differs from the
     * stored value, and 3600 is assumed when nothing is stored, so exp 3600 on a fresh posid is
     * never written.
     */
    public static void setPosidExpireTime(String posid, long exp) {
        if (TextUtils.isEmpty(posid) || exp < 1800) {
            return;
        }

        String key = posid + "_posid_expire_def_time";
        if (getLongPref(key, 3600L) != exp) {
            putLongPref(key, exp);
        }
    }

    public static boolean passesRatio(String posid) {
        // With no ratios loaded, every posid fails.
        if (posidRatios == null || posidRatios.size() == 0) {
            return false;
        }

        Long ratio = (Long) posidRatios.get(posid);
        // A missing posid fails. With a draw from 0 to 99, a ratio of 100 or more always passes
        // and a negative ratio never does.
        return ratio != null && new Random().nextInt(100) <= ratio;
    }

}
