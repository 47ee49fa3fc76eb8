// Stand-in for the Adjust SDK: records whether the app enabled it.
package com.adjust.sdk;

public class Adjust {
    public static volatile Boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
