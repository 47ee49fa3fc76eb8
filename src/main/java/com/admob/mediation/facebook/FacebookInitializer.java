package com.admob.mediation.facebook;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Audience Network SDK once; requests that arrive while it starts wait for its result.
 */
final class FacebookInitializer {
    private static FacebookInitializer instance;

    private final List<Listener> listeners = new ArrayList<>();
    private boolean initialized;
    private boolean initializing;

    interface Listener {
        void onInitializeSuccess();

        void onInitializeError(String error);
    }

    static synchronized FacebookInitializer getInstance() {
        if (instance == null) {
            instance = new FacebookInitializer();
        }
        return instance;
    }

    void initialize(Context context, String placementId, Listener listener) {
        if (initialized) {
            listener.onInitializeSuccess();
            return;
        }
        listeners.add(listener);
        if (initializing) {
            return;
        }
        initializing = true;
        AudienceNetworkAds.buildInitSettings(context).withInitListener(result -> {
            initializing = false;
            initialized = result.isSuccess();
            List<Listener> waiting = new ArrayList<>(listeners);
            listeners.clear();
            for (Listener l : waiting) {
                if (result.isSuccess()) {
                    l.onInitializeSuccess();
                } else {
                    l.onInitializeError(result.getMessage());
                }
            }
        }).initialize();
    }
}
