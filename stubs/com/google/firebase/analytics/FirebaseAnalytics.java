// Stand-in for Firebase Analytics: records the events and user properties it is given (`events`,
// `userProperties`); the app instance id is made once per process.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public static final Map<String, String> userProperties = new ConcurrentHashMap<>();
    private static FirebaseAnalytics instance;
    private final String appInstanceId = UUID.randomUUID().toString().replace("-", "");

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    public void setUserId(String id) {
        if (id == null) {
            userProperties.remove("user_id");
        } else {
            userProperties.put("user_id", id);
        }
    }

    public Task<String> getAppInstanceId() {
        return Tasks.forResult(appInstanceId);
    }
}
