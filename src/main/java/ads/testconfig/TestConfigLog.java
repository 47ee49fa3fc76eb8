/*
 * Writes test-configuration errors to the Android error log under a tag made of a fixed prefix
 * plus the caller's prefix.
 */
package ads.testconfig;

import android.util.Log;

public abstract class TestConfigLog {

    public static void logInfo(String prefix, String msg) {
        new StringBuilder().append("TestConfig ---->>>>").append(prefix);
    }

    public static void logError(String prefix, String msg) {
        Log.e(("TestConfig ---->>>>" + prefix), msg);
    }
}
