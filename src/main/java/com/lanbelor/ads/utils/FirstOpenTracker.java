package com.lanbelor.ads.utils;

import android.content.Context;

/**
 * First-open time bookkeeping, started at SDK start-up. The first-open time itself is recorded by
 * AdPreferences (AmberAdSdkImpl.initSDK); nothing in the tree reads more from this tracker.
 */
public class FirstOpenTracker {
    private static final FirstOpenTracker instance = new FirstOpenTracker();

    public static FirstOpenTracker getInstance() {
        return instance;
    }

    public void start(Context context) {
    }
}
