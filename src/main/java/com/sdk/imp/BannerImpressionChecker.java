/*
 * Watches one banner view until it shows on screen, then reports a single impression to the
 * listener. A Timer runs checkViewOnScreen at once and then every checkIntervalMs; the first check
 * that finds the view visible calls the listener, sets impressionLogged and stops everything.
 * Screen on/off events from ScreenStateReceiver, and pause and resume, cancel and restart the
 * polling. retryScheduled marks whether a timer is meant to run, and a null viewRef marks that the
 * checker has stopped. Only weak references to the view and listener are held, so losing either
 * also stops the checker.
 */
package com.sdk.imp;

import android.content.Context;
import android.view.View;

import ads.report.ScreenStateReceiver;
import ads.report.ViewVisibilityUtils;
import ads.util.DisplayUtils;
import ads.util.LogUtils;

import com.sdk.api.BannerView;
import com.sdk.imp.internal.loader.AdConfig;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BannerImpressionChecker implements ScreenStateReceiver.ScreenListener {
    public Context appContext;
    public WeakReference<View> viewRef;
    public WeakReference<BannerView.ImpressionListener> listenerRef;
    /**
     * Set once the impression fires; resume and onScreenOn then no longer reschedule.
     */
    public boolean impressionLogged = false;
    public boolean viewCheckRequired = true;
    public Timer impressionTimer;
    /**
     * True while polling is meant to run. The constructor sets it true, which keeps the timer task
     * from shutting itself down after each run and lets cancelRetry stop the timer that start()
     * creates.
     */
    public boolean retryScheduled = false;
    /**
     * Set by pause so that onScreenOn does not restart polling while paused.
     */
    public boolean paused = false;
    /**
     * Period in milliseconds between timer checks, read once from AdConfig with 100 as the
     * argument.
     */
    public final int checkIntervalMs;

    public BannerImpressionChecker(Context context, View view, BannerView.ImpressionListener listener) {
        // Only the application context is kept, so the checker holds no Activity.
        appContext = context.getApplicationContext();
        viewRef = new WeakReference<>(view);
        listenerRef = new WeakReference<>(listener);
        retryScheduled = true;
        checkIntervalMs = AdConfig.getImpressionDelaySecond(100);
        // stop() removes this registration.
        ScreenStateReceiver.addListener(this);
    }

    /** With delayVisibilityCheck off the view is checked at once on start, else only by the timer. */
    public BannerImpressionChecker(Context context, View view, BannerView.ImpressionListener listener, boolean delayVisibilityCheck) {
        this(context, view, listener);
        viewCheckRequired = delayVisibilityCheck;
    }

    public void start() {
        LogUtils.logWarningTagged("BannerPVCheckHelper", "start check view");
        if (!viewCheckRequired) {
            LogUtils.logWarningTagged("BannerPVCheckHelper",
                    "is no yahoo ad, check view");
            checkViewOnScreen();
        }
        scheduleImpressionCheck();
        // If the screen is already off, the timer just started is cancelled. onScreenOn restarts
        // it later through scheduleRetry, which works because cancelRetry cleared retryScheduled.
        if (!impressionLogged
                && !DisplayUtils.isScreenOn(appContext)) {
            LogUtils.logWarningTagged("BannerPVCheckHelper",
                    "lock screen,cancel schedule check view");
            cancelRetry();
        }
    }

    public void stop(String from) {
        LogUtils.logWarningTagged("BannerPVCheckHelper", "stop check view: " + from);
        // cancelRetry must run before viewRef is cleared: it returns early once viewRef is null,
        // and the timer would keep running.
        cancelRetry();
        if (viewRef != null) {
            // A null viewRef is the stopped state that pause, resume, the screen callbacks and the
            // check all test for.
            viewRef = null;
        }
        ScreenStateReceiver.removeListener(this);
    }

    public void pause() {
        if (viewRef == null) {
            return;
        }
        paused = true;
        cancelRetry();
    }

    public void resume() {
        if (viewRef == null) {
            return;
        }
        paused = false;
        if (!impressionLogged) {
            scheduleRetry();
        }
    }

    @Override
    public void onScreenOn() {
        if (viewRef != null && !paused && !impressionLogged) {
            scheduleRetry();
        }
    }

    @Override
    public void onScreenOff() {
        if (viewRef == null) {
            return;
        }
        cancelRetry();
    }

    /**
     * Creates the Timer when there is none and runs checkViewOnScreen at once, then every
     * checkIntervalMs, on the Timer's own thread.
     */
    public final synchronized void scheduleImpressionCheck() {
        try {
            if (impressionTimer != null) {
                impressionTimer.cancel();
            } else {
                impressionTimer = new Timer();
            }
            impressionTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    checkViewOnScreen();
                    // When polling has been cancelled, the timer shuts itself down after this run.
                    if (!retryScheduled) {
                        try {
                            if (impressionTimer != null) {
                                impressionTimer.cancel();
                                impressionTimer.purge();
                                impressionTimer = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 0, checkIntervalMs);
        } catch (Throwable throwable) {
            new StringBuilder().append("scheduleImpressionCheckTask: ").append(throwable.getMessage());
        }
    }

    public final synchronized void scheduleRetry() {
        if (viewRef == null) {
            return;
        }
        LogUtils.logWarningTagged("ADSDK", "scheduleImpressionRetry");
        // Keeps a second timer from being started while one is meant to be running.
        if (retryScheduled) {
            return;
        }
        retryScheduled = true;
        scheduleImpressionCheck();
    }

    public final synchronized void cancelRetry() {
        try {
            if (viewRef == null) {
                return;
            }
            LogUtils.logWarningTagged("ADSDK", "cancelImpressionRetry");
            if (retryScheduled) {
                if (impressionTimer != null) {
                    impressionTimer.cancel();
                    impressionTimer.purge();
                    impressionTimer = null;
                }
                retryScheduled = false;
            }
        } catch (Throwable throwable) {
            new StringBuilder().append("cancelImpressionRetry: ").append(throwable.getMessage());
        }
    }

    public final void checkViewOnScreen() {
        // A local copy is used because stop() may null the field from another thread during the
        // check.
        WeakReference<View> ref = viewRef;
        if (ref == null) {
            return;
        }
        LogUtils.logWarningTagged("BannerPVCheckHelper", "to check view is on screen");
        BannerView.ImpressionListener listener = listenerRef.get();
        View view = ref.get();
        // If either referent has been collected, the checker stops for good.
        if (view == null || listener == null) {
            stop("view.released");
            return;
        }
        if (ViewVisibilityUtils.isViewVisible(appContext, view,
                AdConfig.getImpressionHeight(50))) {
            // The listener runs on the timer thread, or on the caller's thread when start() checks
            // at once.
            listener.onLoggingImpression();
            impressionLogged = true;
            stop("view.onscreen");
        }
    }
}
