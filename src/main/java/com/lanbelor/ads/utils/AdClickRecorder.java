package com.lanbelor.ads.utils;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.lang.ref.WeakReference;

import ads.tracking.AdEventTracker;

/**
 * Remembers the tracker of the last clicked ad; when the app comes back to the foreground after
 * that click, the tracker reports the click return once.
 */
public class AdClickRecorder implements DefaultLifecycleObserver {
    private static final AdClickRecorder instance = new AdClickRecorder();

    private WeakReference<AdEventTracker> clickedAd;
    private boolean observing;
    private boolean leftAfterClick;

    public static AdClickRecorder getInstance() {
        return instance;
    }

    public synchronized void setClickedAd(AdEventTracker tracker) {
        clickedAd = new WeakReference<>(tracker);
        leftAfterClick = false;
        if (!observing) {
            observing = true;
            new Handler(Looper.getMainLooper()).post(() -> ProcessLifecycleOwner.get().getLifecycle().addObserver(this));
        }
    }

    @Override
    public synchronized void onStop(@NonNull LifecycleOwner owner) {
        leftAfterClick = clickedAd != null;
    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        AdEventTracker tracker;
        synchronized (this) {
            if (!leftAfterClick) return;
            leftAfterClick = false;
            tracker = clickedAd == null ? null : clickedAd.get();
            clickedAd = null;
        }
        if (tracker != null) {
            tracker.reportClickReturn();
        }
    }
}
