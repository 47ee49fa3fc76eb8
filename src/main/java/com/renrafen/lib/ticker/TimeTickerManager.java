package com.renrafen.lib.ticker;

import android.os.Handler;
import android.os.Looper;

/**
 * Timed work of the ads (refreshes): posted on the main thread.
 */
public final class TimeTickerManager {
    private TimeTickerManager() {
    }

    public abstract static class AbsTimeTickerRunnable implements Runnable {
        /** The main-thread handler timed work is posted on. */
        public static final Handler mHandler = new Handler(Looper.getMainLooper());
    }
}
