// Stand-in for the app's obfuscated name of the Facebook core SDK's FacebookSdk (t_2, which no published
// artifact has): X(boolean) and j() hand on to the real FacebookSdk.
package com.facebook;

public class t_2 {
    public static void X(boolean enabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(enabled);
    }

    public static void j() {
        FacebookSdk.fullyInitialize();
    }
}
