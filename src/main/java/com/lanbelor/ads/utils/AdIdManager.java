/*
 * Keeps advertising-related identifiers in static fields: the Firebase Analytics app instance id,
 * the Firebase installation id and a cached limit-ad-tracking flag. init loads the instance id and
 * the flag from AdPreferences, then starts asynchronous fetches that overwrite these fields and
 * persist what they learn. Until those fetches finish, the getters return the cached or empty
 * values. getAdvertisingId hands out the device ad id only when personalized ads are allowed and
 * tracking is not limited.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;

import consent.ConsentUtils;
import ads.adapter.AdPreferences;

public abstract class AdIdManager {
    public static String appInstanceId = null;
    public static String installId = null;
    /**
     * Starts as true, so no advertising id is handed out before init or the background refresh
     * supplies a real value.
     */
    public static volatile boolean limitAdTracking = true;

    public static String getAppInstanceId() {
        return appInstanceId;
    }

    public static String setAppInstanceId(String id) {
        appInstanceId = id;
        return id;
    }

    /**
     * Returns null when consent for personalized ads is missing or tracking is limited; consent is
     * checked first.
     */
    public static String getAdvertisingId(Context context) {
        if (!ConsentUtils.isPersonalizedAdsAllowed(context)) {
            return null;
        }
        if (limitAdTracking) {
            return null;
        }
        return DeviceId.getDeviceAdID(context);
    }

    public static String getDeviceId(Context context) {
        return DeviceId.getDeviceId(context);
    }

    /**
     * Returns an empty string instead of null while the instance id is unknown.
     */
    public static synchronized String getAppInstanceIdSafe() {
        String str;
        synchronized (AdIdManager.class) {
            str = appInstanceId != null ? appInstanceId : "";
        }
        return str;
    }

    /**
     * fetchInstallId only starts an asynchronous request, so when nothing is cached this call
     * returns an empty string and a later success replaces it. An empty cached value starts a new
     * fetch on every call.
     */
    public static synchronized String getInstallId() {
        synchronized (AdIdManager.class) {
            if (TextUtils.isEmpty(installId)) {
                fetchInstallId();
                if (installId == null) {
                    installId = "";
                }
            }
        }
        return installId;
    }

    public static void init(Context context) {
        appInstanceId = AdPreferences.getFirebaseId(context);
        // Firebase is queried only when no id was persisted. A non-empty result is cached and
        // saved, so later starts skip the request; failures are ignored and leave the id null.
        if (TextUtils.isEmpty(appInstanceId)) {
            try {
                FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnSuccessListener(new OnSuccessListener<String>() {
                    public void handleInstanceId(String instanceId) {
                        if (!TextUtils.isEmpty(instanceId)) {
                            AdIdManager.setAppInstanceId(instanceId);
                            AdPreferences.saveFirebaseId(context, getAppInstanceId());
                        }
                    }

                    @Override
                    public void onSuccess(String instanceId) {
                        handleInstanceId(instanceId);
                    }
                });
            } catch (Exception e) {
            }
        }
        limitAdTracking = AdPreferences.isAdTrackingLimited();
        LogUtils.logFine("LimitAdTrackingEnabled=>cached: " + limitAdTracking);
        // AdvertisingIdClient.getAdvertisingIdInfo blocks, so it runs on its own thread. The
        // cached flag read above stays in effect until that thread updates it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                AdIdManager.refreshAdvertisingInfo(context);
            }
        });
        thread.setPriority(10);
        thread.start();
        fetchInstallId();
    }

    public static void fetchInstallId() {
        try {
            FirebaseInstallations.getInstance().getId().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String id) {
                    setInstallId(id);
                }
            });
        } catch (Throwable th) {
        }
    }

    public static boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    /**
     * On success, both the static flag and the stored preference are updated; on an exception or
     * null info, the previous value is kept.
     */
    public static void refreshAdvertisingInfo(Context context) {
        try {
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            if (advertisingIdInfo != null) {
                limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
                AdPreferences.setAdTrackingLimited(limitAdTracking);
                LogUtils.logFine("LimitAdTrackingEnabled=>refreshing: " + limitAdTracking);
            }
        } catch (Exception e) {
        }
    }

    public static void setInstallId(String id) {
        installId = id;
    }
}
