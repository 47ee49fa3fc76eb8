/*
 * Persists ad-related values in the private SharedPreferences file "AmberAd_Preference": tracking
 * and statistics flags, cached ad data and strategy JSON, a Firebase id, update and first-open
 * times, a log sample flag, and rolling lists of impression and click timestamps. Every write goes
 * through getEditor and apply(), which saves to disk in the background and returns at once.
 * Methods without a Context argument read the global context from GlobalConfig, which must already
 * be set. The timestamp lists are stored as JSON arrays of strings and parsed back to longs on
 * read.
 */
package ads.adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.lib.config.GlobalConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.LongSerializationPolicy;

import java.util.Iterator;
import java.util.LinkedList;

import ads.defaults.AdDataDefaults;

public abstract class AdPreferences {

    /**
     * isAdTrackingLimited reads this key back and returns true when it has never been written.
     */
    public static void setAdTrackingLimited(boolean enabled) {
        getEditor(getGlobalContext2()).putBoolean(PREFERENCES_AD_TRACKING_ENABLED, enabled).apply();
    }

    public static boolean isAdTrackingLimited() {
        return getPrefs(getGlobalContext2()).getBoolean(PREFERENCES_AD_TRACKING_ENABLED, true);
    }

    /**
     * One-way flag: nothing here clears it, so isFotStatistical stays true once marked.
     */
    public static void markFotStatistical() {
        getEditor(GlobalConfig.getInstance().getGlobalContext()).putBoolean(PREFERENCES_AD_FOT_STATISTICAL, true).apply();
    }

    public static boolean isFotStatistical() {
        return getPrefs(GlobalConfig.getInstance().getGlobalContext()).getBoolean(PREFERENCES_AD_FOT_STATISTICAL, false);
    }

    public static void saveAdDataConfig(Context context, String adDataConfig) {
        getEditor(context).putString(PREFERENCES_AD_DATA_CONFIG, adDataConfig).apply();
    }

    public static void saveAdDataJson(Context context, String adDataJson) {
        getEditor(context).putString(PREFERENCES_AD_DATA_JSON, adDataJson).apply();
    }

    public static String getAdDataJson(Context context) {
        return getPrefs(context).getString(PREFERENCES_AD_DATA_JSON, "");
    }

    /**
     * Null is saved as "", the getter's default, so a saved null and an absent value read back the
     * same.
     */
    public static void saveLimitStrategyDataJson(Context context, String strategyDataJson) {
        strategyDataJson = (strategyDataJson == null ? "" : strategyDataJson);
        getEditor(context).putString(PREFERENCES_AD_LIMIT_STRATEGY_DATA_JSON, strategyDataJson).apply();
    }

    public static String getLimitStrategyDataJson(Context context) {
        return getPrefs(context).getString(PREFERENCES_AD_LIMIT_STRATEGY_DATA_JSON, "");
    }

    public static void saveFirebaseId(Context context, String gaId) {
        getEditor(context).putString(PREFERENCES_FIREBASE_ID, gaId).apply();
    }

    public static String getFirebaseId(Context context) {
        return getPrefs(context).getString(PREFERENCES_FIREBASE_ID, "");
    }

    /**
     * Returns AdDataDefaults.INIT_TIME until an update time has been saved.
     */
    public static long getUpdateAdDataTime(Context context) {
        return getPrefs(context).getLong(PREFERENCES_UPDATE_AD_DATA_TIME, AdDataDefaults.INIT_TIME);
    }

    public static void saveUpdateAdDataTime(Context context, long time) {
        getEditor(context).putLong(PREFERENCES_UPDATE_AD_DATA_TIME, time).apply();
    }

    /**
     * Stays true until disableStatisticalNeedSend writes false, and nothing here sets it back.
     */
    public static boolean isStatisticalNeedSend(Context context) {
        return getPrefs(context).getBoolean(PREFERENCES_AD_CONFIG_STATISTICAL_NEED_SEND, true);
    }

    public static void disableStatisticalNeedSend(Context context) {
        getEditor(context).putBoolean(PREFERENCES_AD_CONFIG_STATISTICAL_NEED_SEND, false).apply();
    }

    /**
     * Appends the current time to the saved list and keeps only the latest 50: adding a 51st entry
     * polls off the oldest. Longs are serialised as strings so that getImpressionTimestamps can
     * parse each element with Long.parseLong. The updated list is returned.
     */
    public static LinkedList addImpressionTimestamp(Context context) {
        LinkedList l = getImpressionTimestamps(context);
        l.offer(System.currentTimeMillis());
        if (l.size() > 50) {
            l.poll();
        }
        Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
        String json = gson.toJson(l);
        getEditor(context).putString(PREFERENCES_AD_IMPRESSION_TIMESTAMP_LIST, json).apply();
        return l;
    }

    /**
     * Uses the same rolling 50-entry window as impressions, stored under the click key.
     */
    public static LinkedList addClickTimestamp(Context context) {
        LinkedList l = getClickTimestamps(context);
        l.offer(System.currentTimeMillis());
        if (l.size() > 50) {
            l.poll();
        }
        Gson gson = new GsonBuilder().setLongSerializationPolicy(LongSerializationPolicy.STRING).create();
        String json = gson.toJson(l);
        getEditor(context).putString(PREFERENCES_AD_CLICK_TIMESTAMP_LIST, json).apply();
        return l;
    }

    /**
     * Writes the current time only when the stored value is 0, the getter's default, so the first
     * call wins and later calls change nothing.
     */
    public static void recordFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        long t = getFirstOpenTime();
        if (t == 0) {
            getEditor(context).putLong(PREFERENCES_AD_FIRST_OPEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    public static long getFirstOpenTime() {
        long t = getPrefs(GlobalConfig.getInstance().getGlobalContext()).getLong(PREFERENCES_AD_FIRST_OPEN_TIME, 0);
        return t;
    }

    public static void saveLogSampleUserFlag(Context context, int flag){
        getEditor(context).putInt(PREFERENCES_AD_LOG_SAMPLE_USER_FLAG, flag).apply();
    }

    /**
     * Returns -1 when no flag has been saved.
     */
    public static int getAdLogSampleUserFlag(Context context) {
        return AdPreferences.getPrefs(context).getInt(PREFERENCES_AD_LOG_SAMPLE_USER_FLAG, -1);
    }

    public static Context getGlobalContext2(){
        return GlobalConfig.getInstance().getGlobalContext();
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPrefs(context).edit();
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each element of the stored array must be a string holding a long. Any failure in parsing or
     * in the cast resets the key to "[]" and returns an empty list, so one bad entry discards the
     * whole history. Missing or empty data also gives an empty list.
     */
    public static LinkedList getImpressionTimestamps(Context context) {
        String json = getPrefs(context).getString(PREFERENCES_AD_IMPRESSION_TIMESTAMP_LIST, "[]");
        try {
            LinkedList list = new Gson().fromJson(json, LinkedList.class);
            if (list != null && list.size() > 0) {
                LinkedList results = new LinkedList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    results.add(Long.parseLong((String) it.next()));
                }
                return results;

            } else {
                return new LinkedList();
            }

        } catch (Exception e) {
            e.printStackTrace();
            getEditor(context).putString(PREFERENCES_AD_IMPRESSION_TIMESTAMP_LIST, "[]").apply();
            return new LinkedList();
        }
    }

    /**
     * Follows the same parse-and-reset rules as getImpressionTimestamps, under the click key.
     */
    public static LinkedList getClickTimestamps(Context context) {
        String json = getPrefs(context).getString(PREFERENCES_AD_CLICK_TIMESTAMP_LIST, "[]");
        try {
            LinkedList list = new Gson().fromJson(json, LinkedList.class);
            if (list != null && list.size() > 0) {
                LinkedList results = new LinkedList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    results.add(Long.parseLong((String) it.next()));
                }
                return results;

            } else {
                return new LinkedList();
            }

        } catch (Exception e) {
            e.printStackTrace();
            getEditor(context).putString(PREFERENCES_AD_CLICK_TIMESTAMP_LIST, "[]").apply();
            return new LinkedList();
        }
    }

    private static final String PREFERENCES_NAME = "AmberAd_Preference";

    //广告数据配置
    private static final String PREFERENCES_AD_IMPRESSION_TIMESTAMP_LIST = "preference_ad_impression_timestamp_list";
    private static final String PREFERENCES_AD_CLICK_TIMESTAMP_LIST = "preference_ad_click_timestamp_list";
    private static final String PREFERENCES_AD_FIRST_OPEN_TIME = "lib_ad_first_open_time";
    private static final String PREFERENCES_AD_FOT_STATISTICAL = "lib_ad_fot_statistical";
    private static final String PREFERENCES_AD_DATA_CONFIG = "ad_data_config";
    private static final String PREFERENCES_AD_DATA_JSON = "ad_data_json";
    private static final String PREFERENCES_UPDATE_AD_DATA_TIME = "update_ad_data_time";
    private static final String PREFERENCES_AD_CONFIG_STATISTICAL_NEED_SEND = "ad_config_statistical_need_send";
    private static final String PREFERENCES_AD_LIMIT_STRATEGY_DATA_JSON = "preference_ad_limit_strategy_data_json";
    private static final String PREFERENCES_AD_LOG_SAMPLE_USER_FLAG = "ad_log_sample_user_flag";
    private static final String PREFERENCES_AD_TRACKING_ENABLED = "limit_ad_tracking_enabled";

    //Firebase Id 任务
    private static final String PREFERENCES_FIREBASE_ID = "lib_firebase_id";
}
