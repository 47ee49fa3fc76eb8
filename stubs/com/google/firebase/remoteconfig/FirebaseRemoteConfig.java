// Stand-in for Firebase Remote Config: answers the defaults the app set and whatever a test or
// the start sets with set(key, value); fetch completes at once (there is no server).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private final Map<String, String> defaults = new ConcurrentHashMap<>();
    private final Map<String, String> values = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Sets a fetched value, as the Firebase console would. */
    public static void set(String key, String value) {
        INSTANCE.values.put(key, value);
    }

    /** Drops the values set with set(key, value). */
    public static void reset() {
        INSTANCE.values.clear();
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> map) {
        for (Map.Entry<String, Object> e : map.entrySet()) {
            defaults.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String v = values.get(key);
        return new FirebaseRemoteConfigValue(v != null ? v : defaults.get(key));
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
