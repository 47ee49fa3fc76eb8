// Stand-in for the AppsFlyer SDK: records its init, start and the events logged.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    public volatile boolean debugLog;
    public volatile String devKey;
    public volatile boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debug) {
        debugLog = debug;
    }

    public AppsFlyerLib init(String key, Object conversionListener, Context context) {
        devKey = key;
        return this;
    }

    public void start(Context context) {
        started = true;
    }

    public final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    public void logEvent(Context context, String eventName, java.util.Map<String, Object> values) {
        events.add(eventName);
    }
}
