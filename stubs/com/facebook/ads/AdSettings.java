// Stand-in for Meta Audience Network's AdSettings: the settings are kept.
package com.facebook.ads;

import android.content.Context;

public final class AdSettings {
    private static boolean testMode;
    private static boolean debugBuild;
    private static String[] dataProcessingOptions = new String[0];

    private AdSettings() {
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }

    public static void setDebugBuild(boolean enabled) {
        debugBuild = enabled;
    }

    public static void turnOnSDKDebugger(Context context) {
    }
}
