// Stand-in for AppLovin's SDK entry: one instance per app; the mediation debugger is recorded as shown.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static AppLovinSdk instance;
    public boolean mediationDebuggerShown;

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public void showMediationDebugger() {
        mediationDebuggerShown = true;
    }
}
