// Stand-in for the Adjust SDK: records whether the app enabled it, and the events and ad revenue sent to it.
package com.adjust.sdk;

public class Adjust {
    public static volatile Boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static final java.util.List<String> events = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void trackEvent(String eventToken) {
        events.add(eventToken);
    }

    public static void trackAdRevenue(String source, double revenue, String currency) {
        events.add("ad_revenue:" + source + ":" + revenue + ":" + currency);
    }
}
