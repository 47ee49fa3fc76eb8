/*
 * Detects when the user comes back after a cached ad was clicked and reports that return once
 * through the ad's tracker. cachePendingAd stores the tracker and sets a flag, and a lifecycle
 * callback registered by registerCallbacks then inspects each resumed activity. The callback drops
 * ads whose platform or type code falls outside fixed sets and skips activities from ad SDK
 * packages. On the first other resume it calls reportClickReturn and clears the pending state.
 */
package com.lanbelor.ads.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import ads.tracking.AdEventTracker;

public class ActivityResumeAdHelper {
    /**
     * Set by the first registerCallbacks call, so later calls return early.
     */
    public volatile boolean registered;
    /**
     * pendingShow is true between cachePendingAd and the resume that reports or discards the ad;
     * pendingAd is the tracker that reportClickReturn is called on.
     */
    public volatile boolean pendingShow;
    public AdEventTracker pendingAd;

    public static final ActivityResumeAdHelper INSTANCE = new ActivityResumeAdHelper();

    public static ActivityResumeAdHelper getInstance() {
        return INSTANCE;
    }

    public void registerCallbacks(Context context) {
        if (this.registered) {
            return;
        }
        this.registered = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AbstractActivityCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                super.onActivityResumed(activity);
                if (ActivityResumeAdHelper.this.pendingAd == null) {
                    ActivityResumeAdHelper.this.pendingShow = false;
                    return;
                }
                int subCode = ActivityResumeAdHelper.this.pendingAd.getPlatform();
                // Only these four platform codes, and ad type codes 1 to 4, are tracked; any other
                // ad is discarded on the first resume without a report.
                if (subCode != 50002 && subCode != 50001 && subCode != 50003 && subCode != 50018) {
                    ActivityResumeAdHelper.this.pendingAd = null;
                    ActivityResumeAdHelper.this.pendingShow = false;
                    return;
                }
                int typeCode = ActivityResumeAdHelper.this.pendingAd.getAdTypeCode();
                if (typeCode != 1 && typeCode != 2 && typeCode != 3 && typeCode != 4) {
                    ActivityResumeAdHelper.this.pendingAd = null;
                    ActivityResumeAdHelper.this.pendingShow = false;
                    return;
                }
                // For types 3 and 4 the ad SDK's own ad activity counts as a return; otherwise ad SDK activities are ignored.
                if (typeCode != 3 && typeCode != 4 || !ThirdPartyActivityChecker.isAdActivity(activity)) {
                    // A resumed ad SDK activity that does not count as a return leaves the pending
                    // ad in place, so a later resume can still report it. Example: for a type 1
                    // ad, resuming a Play services activity is ignored, and the next resume of an
                    // app activity reports the return.
                    if (ThirdPartyActivityChecker.isFromAdSdk(activity)) {
                        return;
                    }
                    if (ActivityResumeAdHelper.this.pendingShow) {
                        ActivityResumeAdHelper.this.pendingShow = false;
                        ActivityResumeAdHelper.this.pendingAd.reportClickReturn();
                    }
                    ActivityResumeAdHelper.this.pendingAd = null;
                    return;
                }
                if (ActivityResumeAdHelper.this.pendingShow) {
                    ActivityResumeAdHelper.this.pendingShow = false;
                    ActivityResumeAdHelper.this.pendingAd.reportClickReturn();
                }
                ActivityResumeAdHelper.this.pendingAd = null;
            }
        });
    }

    /**
     * Overwrites any earlier pending ad, so only the latest cached ad can be reported.
     */
    public void cachePendingAd(AdEventTracker adEventTracker) {
        this.pendingAd = adEventTracker;
        this.pendingShow = true;
    }
}
