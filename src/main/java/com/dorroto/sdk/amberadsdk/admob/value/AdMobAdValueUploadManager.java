/*
 * Turns ad revenue reported by AdMob in micros into analytics events, keeping two running totals
 * that survive restarts through AdMobPreference. The singleton loads both totals once at
 * construction. sendUserACAdValue drops null values and any currency other than USD, logs each
 * value, and then feeds both totals. The AC25 total grows only during the first day after first
 * open and fires each threshold event once. The AC30 total grows without time limit and emits an
 * event each time it reaches 0.05, then restarts from zero. The public entry is synchronized, so
 * concurrent values update the counters one at a time.
 */
package com.dorroto.sdk.amberadsdk.admob.value;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.google.android.gms.ads.AdValue;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

public class AdMobAdValueUploadManager {

    @Retention(RetentionPolicy.SOURCE)
    public @interface AC25Define {
        String TYPE_0_01 = "user_ad_value_ac25_01";
        String TYPE_0_02 = "user_ad_value_ac25_02";
        String TYPE_0_05 = "user_ad_value_ac25_05";
        String TYPE_0_1 = "user_ad_value_ac25_1";
        String TYPE_0_15 = "user_ad_value_ac25_15";
        String TYPE_0_2 = "user_ad_value_ac25_2";

    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface AdValueDefine {
        long VALUE_0_01 = 10000L;
        long VALUE_0_02 = 20000L;
        long VALUE_0_05 = 50000L;
        long VALUE_0_1 = 100000L;
        long VALUE_0_15 = 150000L;
        long VALUE_0_2 = 200000L;

    }

    private static final AdMobAdValueUploadManager sInstance = new AdMobAdValueUploadManager();
    /**
     * Divisor from micros to currency units, for example 25000 micros becomes 0.025.
     */
    private final double MILLION_UNIT = 1000000.0;
    private long mAC25AdValueMicros;
    private long mAC30AdValueMicros;

    private AdMobAdValueUploadManager() {
        mAC25AdValueMicros = AdMobPreference.get().getAC25AdValueMicros();
        mAC30AdValueMicros = AdMobPreference.get().getAC30AdValueMicros();
    }

    public static AdMobAdValueUploadManager getInstance() {
        return sInstance;
    }

    public synchronized void sendUserACAdValue(AdValue adValue) {
        // Values in other currencies are dropped completely and count toward neither total.
        if (adValue == null || !"USD".equalsIgnoreCase(adValue.getCurrencyCode())) {
            return;
        }

        AdMobAnalyticsEvent.onValueEvent("user_ad_value_new", adValue.getValueMicros() / MILLION_UNIT,
                adValue.getCurrencyCode());

        sendAC25AdValue(adValue);
        sendAC30AdValue(adValue);
    }

    private void sendAC25AdValue(AdValue adValue) {
        //只在第一天发送ac25事件
        if (System.currentTimeMillis() - AmberAdSdk.getInstance().getFirstOpenTime() > TimeUnit.DAYS.toMillis(1)) {
            return;
        }

        // Once the first-day window has passed, this total stops growing and no further AC25
        // events can fire.
        mAC25AdValueMicros += adValue.getValueMicros();
        //保存累积的value,避免重启后，累积值丢失
        AdMobPreference.get().updateAC25AdValueMicros(mAC25AdValueMicros);

        // Each threshold is checked on its own, so one large value can fire several events in
        // order. For example, a total going from 0 to 60000 fires 01, 02 and 05. Each type is
        // saved as sent before its event, so it fires at most once.
        String valueType = "";
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_01 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_01)) {
            valueType = AC25Define.TYPE_0_01;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);

        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_02 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_02)) {
            valueType = AC25Define.TYPE_0_02;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_05 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_05)) {
            valueType = AC25Define.TYPE_0_05;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_1 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_1)) {
            valueType = AC25Define.TYPE_0_1;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);
        }

        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_15 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_15)) {
            valueType = AC25Define.TYPE_0_15;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);
        }
        if (mAC25AdValueMicros >= AdValueDefine.VALUE_0_2 && !AdMobPreference.get().hasSendAc25Type(AC25Define.TYPE_0_2)) {
            valueType = AC25Define.TYPE_0_2;
            AdMobPreference.get().updateAc25Type(valueType);
            AdMobAnalyticsEvent.onEvent(valueType);
        }
    }

    private void sendAC30AdValue(AdValue adValue) {
        // Unlike AC25, this total accumulates on every day.
        mAC30AdValueMicros += adValue.getValueMicros();

        // For example, 30000 + 25000 = 55000 reaches 50000. The event reports 0.055 and the total
        // resets to 0, so nothing above the threshold carries over.
        if (mAC30AdValueMicros >= AdValueDefine.VALUE_0_05) {
            AdMobAnalyticsEvent.onValueEvent("user_ad_value_ac30_05_new", mAC30AdValueMicros / MILLION_UNIT,
                    adValue.getCurrencyCode());
            mAC30AdValueMicros = 0;
        }
        // The total is saved after any reset, so a restart resumes from the current partial
        // amount.
        AdMobPreference.get().updateAC30AdValueMicros(mAC30AdValueMicros);
    }
}
