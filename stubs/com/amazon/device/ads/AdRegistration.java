// Stand-in for Amazon Publisher Services' AdRegistration: registering needs an app key.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

public class AdRegistration {
    private static AdRegistration instance;
    private static boolean logging;
    private static boolean testing;
    private final String appKey;

    private AdRegistration(String appKey) {
        this.appKey = appKey;
    }

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static void enableTesting(boolean enable) {
        testing = enable;
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("Invalid app key");
        }
        instance = new AdRegistration(appKey);
        return instance;
    }
}
