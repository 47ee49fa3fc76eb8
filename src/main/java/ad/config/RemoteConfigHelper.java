/*
 * Wraps Firebase Remote Config for a few ad settings. Every read goes through getConfig, which
 * first calls fetchIfNeeded and then returns the instance. Reads therefore return the values
 * active right now and never wait for the fetch they may start. fetchIfNeeded starts at most one
 * fetchAndActivate at a time, and none within 6 hours of the last success. getConfigInstance
 * applies a 6-hour minimum fetch interval once, on first use.
 */
package ad.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import com.google.android.gms.tasks.Task;

import com.lanbelor.ads.utils.EventLogger;

import ad.track.EventPrefsManager;

public abstract class RemoteConfigHelper {

    /**
     * lib_use_real_ecpm : 广告是否使用真实eCPM, 默认为false
     * lib_price_hike_factors_new : eCPM涨价的比率
     * lib_ad_value_timeout : 广告收益数据的超时时间, 默认为5000
     */

    public static String realEcpmKey = "lib_use_real_ecpm";
    public static String priceHikeKey = "lib_price_hike_factors_new";
    public static String valueTimeoutKey = "lib_ad_value_timeout";
    public static String topOnDotKey = "lib_topon_dot_open";
    /**
     * Not volatile. A false read only leads into the synchronized block, which checks it again.
     */
    public static boolean initialized;
    public static volatile boolean fetchInProgress;
    /**
     * Set only by a successful fetch. Starting at 0 makes isFetchValid false, so the first read
     * starts a fetch.
     */
    public static volatile long lastFetchTime;
    public static boolean isFetchValid() {
        // 21,600,000 ms is 6 hours. For example, a success 7 hours ago makes this false and allows
        // a new fetch.
        return System.currentTimeMillis() - lastFetchTime < 21600000L;
    }

    public static boolean isTopOnDotOpen() {
        return getBoolean(topOnDotKey, true);
    }

    public static boolean isRealEcpmUsed() {
        return getBoolean(realEcpmKey, false);
    }

    public static String getPriceHikeFactors() {
        return getConfig().getValue(priceHikeKey).asString();
    }

    public static long getValueTimeout() {
        return getLong(valueTimeoutKey, 5000);
    }

    public static long getLong(String key, long defVal) {
        FirebaseRemoteConfigValue value = getConfig().getValue(key);
        // Only a value whose source is 2, the library's remote-source code, is used. Defaults and
        // static values return defVal instead.
        if (value.getSource() == 2) {
            return value.asLong();
        }

        return defVal;
    }

    public static boolean getBoolean(String key, boolean defVal) {
        FirebaseRemoteConfigValue value = getConfig().getValue(key);
        if (value.getSource() == 2) {
            return value.asBoolean();
        }

        return defVal;
    }

    public static String getString(String key) {
        return getConfig().getString(key);
    }

    public static FirebaseRemoteConfig getConfig() {
        fetchIfNeeded();

        return getConfigInstance();
    }

    public static FirebaseRemoteConfig getConfigInstance() {
        FirebaseRemoteConfig store = FirebaseRemoteConfig.getInstance();
        if (initialized) {
            return store;
        }

        synchronized (RemoteConfigHelper.class) {
            if (!initialized) {
                FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(3600 * 6)
                        .build();
                // The settings are applied asynchronously, and initialized is set without waiting
                // for them to finish.
                store.setConfigSettingsAsync(configSettings);
                initialized = true;
            }
        }

        return store;
    }

    public static void fetchIfNeeded() {
        if (isFetchValid()) {
            return;
        }

        if (fetchInProgress) {
            return;
        }

        // Set before the request and cleared in onFetchComplete whether or not the fetch
        // succeeded. A failure leaves lastFetchTime unchanged, so the next read retries.
        fetchInProgress = true;
        getConfigInstance().fetchAndActivate()
                .addOnCompleteListener(task -> onFetchComplete(task));
    }

    public static void onFetchComplete(Task task) {
        if (task.isSuccessful()) {
            long now = System.currentTimeMillis();
            lastFetchTime = now;

            // Logs the event only the first time the tag arrives as "true", using the stored flag,
            // so later fetches do not send it again.
            if ("true".equals(getString("remoteconfig_arrive_tag"))  && ! EventPrefsManager.getInstance().isFlagSet("remoteconfig_arrive_tag")) {
                EventPrefsManager.getInstance().setFlag("remoteconfig_arrive_tag");
                EventLogger.logEventName("remoteconfig_arrive_tag");
            }
        }
        fetchInProgress = false;
    }
}
