// Stand-in for the Facebook core SDK's FacebookSdk (obfuscated name t_2 in the app's build):
// X(boolean) sets auto-logging of app events, j() initialises the SDK; both are recorded here.
package com.facebook;

public class t_2 {
    public static volatile boolean autoLogAppEvents;
    public static volatile boolean initialized;

    public static void X(boolean enabled) {
        autoLogAppEvents = enabled;
    }

    public static void j() {
        initialized = true;
    }
}
