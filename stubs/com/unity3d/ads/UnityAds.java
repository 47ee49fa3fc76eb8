// Stand-in for Unity Ads' entry: initialize succeeds for a game id and fails without one. load() leaves the
// request in `loads` for the test to answer (Load.fill() / Load.fail(error, message)); show() starts a loaded
// placement (not loaded: NOT_READY) and the test drives Show.click() and Show.complete(state).
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class UnityAds {
    public enum UnityAdsInitializationError { INTERNAL_ERROR, INVALID_ARGUMENT, AD_BLOCKER_DETECTED }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INTERNAL_ERROR, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError { NOT_INITIALIZED, NOT_READY, VIDEO_PLAYER_ERROR, INTERNAL_ERROR }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    public static final List<Load> loads = new ArrayList<>();
    public static final List<Show> shows = new ArrayList<>();
    private static final Set<String> loaded = new HashSet<>();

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

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        loads.add(new Load(placementId, options, listener));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        show(activity, placementId, new UnityAdsShowOptions(), listener);
    }

    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        if (!loaded.remove(placementId)) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement " + placementId + " is not ready");
            return;
        }
        shows.add(new Show(placementId, listener));
        listener.onUnityAdsShowStart(placementId);
    }

    /** A pending load, answered by the test. */
    public static final class Load {
        public final String placementId;
        public final UnityAdsLoadOptions options;
        private final IUnityAdsLoadListener listener;

        Load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
            this.placementId = placementId;
            this.options = options;
            this.listener = listener;
        }

        public void fill() {
            loaded.add(placementId);
            listener.onUnityAdsAdLoaded(placementId);
        }

        public void fail(UnityAdsLoadError error, String message) {
            listener.onUnityAdsFailedToLoad(placementId, error, message);
        }
    }

    /** A started show, driven by the test. */
    public static final class Show {
        public final String placementId;
        private final IUnityAdsShowListener listener;

        Show(String placementId, IUnityAdsShowListener listener) {
            this.placementId = placementId;
            this.listener = listener;
        }

        public void click() {
            listener.onUnityAdsShowClick(placementId);
        }

        public void complete(UnityAdsShowCompletionState state) {
            listener.onUnityAdsShowComplete(placementId, state);
        }
    }
}
