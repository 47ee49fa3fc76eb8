// Stand-in for Unity Ads' entry: initialize succeeds for a game id and fails without one.
package com.unity3d.ads;

import android.content.Context;
import android.text.TextUtils;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    private static boolean initialized;
    private static boolean debugMode;

    private UnityAds() {
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (TextUtils.isEmpty(gameId)) {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty");
            return;
        }
        initialized = true;
        listener.onInitializationComplete();
    }
}
