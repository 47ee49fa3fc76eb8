/*
 * Gates Android logcat output on one flag taken from the ad SDK when the class first loads: the
 * error methods call Log.e only while that flag is set, and debug messages longer than 4000
 * characters go to longDebugLog, which slices them into 4000-character parts.
 */
package com.applovin.biddingkit.logging;

import android.util.Log;

import com.lanbelor.ads.AmberAdSdk;

public class BkLog {

    /**
     * This is read once during class initialization and not reassigned here, so a later change to
     * the SDK's test setting does not change what gets logged.
     */
    private static boolean isDebugBuild = AmberAdSdk.getInstance().isTestAd();

    // region - Debug log
    public static void d(String tag, String message) {

        if (isDebugBuild) {
            if (message.length() > 4000) {
                longDebugLog(tag, message);
            }
        }
    }

    public static void d(String tag, String message, Throwable throwable) {
    }

    private static void longDebugLog(String tag, String message) {
        // For example, 9000 characters give 9000/4000 + 1 = 3 parts: [0,4000), [4000,8000) and
        // [8000,9000). An exact multiple such as 8000 also gives 3, and its last part,
        // substring(8000, 8000), is empty.
        int chunkCount = message.length() / 4000 + 1;     // integer division

        for (int i = 1; i <= chunkCount; i++) {
            int max = 4000 * i;
            if (max >= message.length()) {
                String part = tag + " " + i + "/" + chunkCount;
                String finalPart = message.substring(max - 4000, message.length());

            } else {
                String part = tag + " " + i + "/" + chunkCount;
                String finalPart = message.substring(max - 4000, max);

            }
        }
    }
    // endregion

    public static void e(String tag, String message) {

        if (isDebugBuild) {
            Log.e(tag, message);
        }
    }

    public static void e(String tag, String message, Throwable throwable) {

        if (isDebugBuild) {
            Log.e(tag, message, throwable);
        }
    }
}
