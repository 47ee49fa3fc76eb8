package com.admob.mediation.facebook;

import android.util.Log;

/**
 * Log lines of the Facebook mediation adapter, under one tag.
 */
final class MediationLog {
    private static final String TAG = "FacebookMediation";

    private MediationLog() {
    }

    static void i(String message) {
        Log.i(TAG, message);
    }

    static void w(String message) {
        Log.w(TAG, message);
    }
}
