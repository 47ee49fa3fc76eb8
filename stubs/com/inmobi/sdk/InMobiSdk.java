// Stand-in for InMobi's SDK entry: init succeeds (null error) for an account id, fails without one.
package com.inmobi.sdk;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

public final class InMobiSdk {
    public enum LogLevel { NONE, ERROR, DEBUG }

    public interface SdkInitializationListener {
        void onInitializationComplete(Error error);
    }

    private static LogLevel logLevel = LogLevel.NONE;
    private static boolean initialized;
    private static JSONObject consent;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        consent = consentObject;
        if (TextUtils.isEmpty(accountId)) {
            listener.onInitializationComplete(new Error("Account id cannot be empty"));
            return;
        }
        initialized = true;
        listener.onInitializationComplete(null);
    }
}
