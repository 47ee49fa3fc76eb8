package logging;

import android.util.Log;

/**
 * Log lines of the bidding kit, each with the tag of the class that writes it.
 */
public final class Logger2 {
    private Logger2() {
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
