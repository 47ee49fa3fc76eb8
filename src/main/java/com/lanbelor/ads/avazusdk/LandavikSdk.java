package com.lanbelor.ads.avazusdk;

import android.text.TextUtils;

/**
 * Entry of the Landavik SDK: keeps the device ids and the SDK parameter the app hands over at
 * start; the ad requests and the click ids read them.
 */
public final class LandavikSdk {

    private static volatile String androidId;
    private static volatile String secondaryId;
    private static volatile String sdkParam;
    private static volatile long firstOpenTime;

    private LandavikSdk() {
    }

    public static void initSdk(String androidId, String secondaryId, String sdkParam, long firstOpenTime) {
        LandavikSdk.androidId = androidId;
        LandavikSdk.secondaryId = secondaryId;
        LandavikSdk.sdkParam = sdkParam;
        LandavikSdk.firstOpenTime = firstOpenTime;
    }

    /**
     * The Android id, or the secondary id when there is none; "" before initSdk.
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        return secondaryId == null ? "" : secondaryId;
    }

    public static String getSdkParam() {
        return sdkParam == null ? "" : sdkParam;
    }

    public static long getFirstOpenTime() {
        return firstOpenTime;
    }
}
