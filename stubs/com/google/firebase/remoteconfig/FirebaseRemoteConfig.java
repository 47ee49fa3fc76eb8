// Stand-in for Firebase Remote Config: the remote values are what a test (or the start) puts in
// remoteValues or sets with set(key, value); a fetch succeeds and activates them; a key with no
// remote value answers the default the app set, else a static "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_DEFAULT = 1;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** Test input: the values the remote config server holds. */
    public static final Map<String, String> remoteValues = new ConcurrentHashMap<>();

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> active = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets a fetched and activated value, as the Firebase console would. */
    public static void set(String key, String value) {
        remoteValues.put(key, value);
        INSTANCE.active.put(key, value);
    }

    /** Drops the remote values. */
    public static void reset() {
        remoteValues.clear();
        INSTANCE.active.clear();
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> map) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        active.clear();
        active.putAll(remoteValues);
        return Tasks.forResult(true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        if (value != null) {
            return new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
        }
        String def = defaults.get(key);
        return def != null ? new FirebaseRemoteConfigValue(def, VALUE_SOURCE_DEFAULT)
                : new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }

    public long getLong(String key) {
        return getValue(key).asLong();
    }

    public boolean getBoolean(String key) {
        return getValue(key).asBoolean();
    }
}
