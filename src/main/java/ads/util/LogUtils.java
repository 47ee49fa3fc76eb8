package ads.util;

import android.util.Log;

/** Log switch and tagged log lines of the own ad SDK (com.sdk); silent until enabled. */
public class LogUtils {
    public static boolean enabled;
    private static final String TAG = "AdSdk";

    public static void logErrorTagged(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void logWarningTagged(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void logVerboseTagged(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        logVerboseTagged(tag, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void logWarning(String msg) {
        logWarningTagged(TAG, msg);
    }

    public static void logVerbose(String msg) {
        logVerboseTagged(TAG, msg);
    }
}
