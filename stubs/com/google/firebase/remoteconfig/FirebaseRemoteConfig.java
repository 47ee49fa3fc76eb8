// Stand-in for Firebase Remote Config: the remote values are what the test (or the start) puts in
// remoteValues; a fetch succeeds and activates them; a key with no remote value is a static "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    /** Test input: the values the remote config server holds. */
    public static final Map<String, String> remoteValues = new ConcurrentHashMap<>();

    private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
    private final Map<String, String> active = new ConcurrentHashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        active.clear();
        active.putAll(remoteValues);
        return Tasks.forResult(true);
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = active.get(key);
        return value == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }

    public String getString(String key) {
        return getValue(key).asString();
    }
}
