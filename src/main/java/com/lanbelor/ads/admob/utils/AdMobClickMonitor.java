package com.lanbelor.ads.admob.utils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class AdMobClickMonitor {

    private boolean reported;
    private boolean waitingForReturn;
    private boolean clicked;
    private boolean expired;
    private Runnable callback;

    /**
     * Takes effect only once registered with a Lifecycle, which then calls the annotated methods
     * on each matching event.
     */
    private final LifecycleObserver lifecycleObserver = new LifecycleObserver() {

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        private void onStart() {
            // Coming back to the foreground ends the wait for the user's return.
            waitingForReturn = false;
        }

        // The app went to the background after an ad click that is neither reported nor expired.
        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        private void onPause() {
            // All three flags must hold, or the pause is not treated as leaving through the ad.
            if (!reported && clicked && !expired) {
                callback.run();
            }
        }
    };
}
