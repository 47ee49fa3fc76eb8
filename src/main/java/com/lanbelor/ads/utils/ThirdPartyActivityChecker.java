/*
 * Classifies an activity by its runtime class name: isFromAdSdk matches package prefixes, and
 * isAdActivity matches four exact ad activity classes. Both return false for null.
 */
package com.lanbelor.ads.utils;

import android.app.Activity;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class ThirdPartyActivityChecker {
    /**
     * This is a prefix match, so every class under these packages counts, including Play services
     * activities that are not ads.
     */
    public static final List ignoredPackagePrefixes = Arrays.asList(new String[]{"com.google.android.gms", "com.facebook.ads", "com.mopub"});
    public static final List ignoredActivities = Arrays.asList(new String[]{"com.google.android.gms.ads.AdActivity",
            "com.facebook.ads.AudienceNetworkActivity", "com.mopub.mobileads.MoPubActivity",
            "com.mopub.mobileads.MraidActivity"});

    public static boolean isFromAdSdk(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        Iterator it = ignoredPackagePrefixes.iterator();
        while (it.hasNext()) {
            if (name.startsWith((String) it.next())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String name = activity.getClass().getName();
        Iterator it = ignoredActivities.iterator();
        while (it.hasNext()) {
            // Exact, case-sensitive match on the class name, so subclasses with other names do not
            // match.
            if (((String) it.next()).equals(name)) {
                return true;
            }
        }
        return false;
    }
}
