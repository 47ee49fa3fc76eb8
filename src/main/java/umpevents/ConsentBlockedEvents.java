package umpevents;

import ads.tracking.UmpEventLogger;

/**
 * Reports an ad request blocked because consent does not allow ads, by where it came from:
 * 3 an interstitial, 4 a rewarded ad, 0 a request with no ad type (the Flutter plugin or the
 * network callback), for which UmpEventLogger has no event.
 */
public final class ConsentBlockedEvents {
    private ConsentBlockedEvents() {
    }

    public static void onBlockedType0() {
    }

    public static void onBlockedType3() {
        UmpEventLogger.logInterstitialTrigger();
    }

    public static void onBlockedType4() {
        UmpEventLogger.logRewardTrigger();
    }
}
