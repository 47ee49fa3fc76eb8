/*
 * Sends repeatable ad-value and impression-count events, using the records kept by
 * UAC3EventManager and progress saved in UAC3Preference. Each check picks a tier, high, enough or
 * normal, from which one-time total-value event has already been sent, and reads that tier's
 * settings from a remote JSON object whose tier entries are themselves JSON strings. Saved start
 * indices mark where the next sum over the record list begins, and they move to the end of the
 * list after each send.
 */
package com.dorroto.sdk.amberadsdk.value.v3_2;

import android.os.Bundle;

import com.dorroto.sdk.amberadsdk.AmberAdSdk;
import com.dorroto.sdk.amberadsdk.ad.base.AbstractAd;
import com.dorroto.sdk.amberadsdk.config.RemoteConfig;
import com.dorroto.sdk.amberadsdk.config.db.bean.AdImpressionInfo;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3EventManager;
import com.dorroto.sdk.amberadsdk.value.v3.UAC3Util;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UAC3Event {

    private static final UAC3Event sInstance = new UAC3Event();

    private UAC3Event() {
    }

    public static UAC3Event getInstance() {
        return sInstance;
    }

    public List<AdImpressionInfo> getDataList() {
        return UAC3EventManager.getInstance().getDataList();
    }

    public synchronized void trySendUserAdValueEvent() {
        String key = "ecpm_user_ad_value_ac30_new";
        String value = RemoteConfig.getString(key);
        UAC3Util.log(String.format("远程配置 %s:%s", key, value));
        try {
            // High is checked first, so a user who has reached both tiers is always treated as
            // high.
            if (UAC3Preference.get().hasEventSent(UAC3EventManager.EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH)) {
                trySendUserAdValueEvent(key, value, "high");
            } else if (UAC3Preference.get().hasEventSent(UAC3EventManager.EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH)) {
                trySendUserAdValueEvent(key, value, "enough");
            } else {
                trySendUserAdValueEvent(key, value, "normal");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The value is summed from the saved start index to the end of the list. An event is sent only
     * when that sum reaches value_threshold and at least interval_time minutes have passed since
     * first open; for example, 30 minutes is 1,800,000 ms.
     */
    private void trySendUserAdValueEvent(String key, String value, String type) throws JSONException {
        JSONObject json = new JSONObject(value);
        value = json.getString(type);
        json = new JSONObject(value);
        double valueThreshold = json.getDouble("value_threshold");
        if (valueThreshold <= 0) {
            return;
        }
        double intervalTime = json.getDouble("interval_time");
        double multiShotsRate = json.getDouble("multi_shots_rate");
        double presentValue = 0d;
        int startIndex = UAC3Preference.get().getStartCalculateValueIndex();
        for (int i = startIndex; i < getDataList().size(); i++) {
            AdImpressionInfo data = getDataList().get(i);
            presentValue += data.getValue();
        }

        if (presentValue >= valueThreshold) {
            long curTime = System.currentTimeMillis();
            long startTime = AmberAdSdk.getInstance().getFirstOpenTime();
            if (curTime - startTime >= intervalTime * 60 * 1000) {
                // The third argument is multi_shots_rate, so it sets how many times the event is
                // sent. For example, 1.5 sends once and, half the time, twice. The bundle carries
                // the summed value.
                UAC3Util.sendEvent2Firebase(key, buildValueBundle(type, presentValue, multiShotsRate), multiShotsRate);
                // Moving the index to the current size makes the next sum count only records added
                // after this send.
                UAC3Preference.get().updateStartCalculateValueIndex(getDataList().size());
            }
        }
    }

    public synchronized void trySendUserTotalAdImpEvent(AbstractAd ad) {
        // Counters are persisted and bumped before the config is read, so impressions keep
        // counting even when the config is missing or invalid.
        int nativeImpCount = UAC3Preference.get().getNotInterstitialImpCount();
        int interstitialImpCount = UAC3Preference.get().getInterstitialImpCount();
        // Type 3 counts as interstitial; any other type goes to the non-interstitial counter.
        if (ad.getAdTypeId() == 3) {
            interstitialImpCount++;
            UAC3Preference.get().updateInterstitialImpCount(interstitialImpCount);
        } else {
            nativeImpCount++;
            UAC3Preference.get().updateNotInterstitialImpCount(nativeImpCount);
        }

        String key = "ecpm_user_ad_imp_ac30_new";
        String value = RemoteConfig.getString(key);
        UAC3Util.log(String.format("远程配置 %s:%s", key, value));
        UAC3Util.log(String.format("%s 累计值为 插屏:%d、非插屏:%d", key, interstitialImpCount, nativeImpCount));

        try {
            if (UAC3Preference.get().hasEventSent(UAC3EventManager.EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_HIGH)) {
                trySendUserTotalAdImpEvent(key, value, "high", interstitialImpCount, nativeImpCount);
            } else if (UAC3Preference.get().hasEventSent(UAC3EventManager.EVENT_NAME_ECPM_USER_AD_TOTAL_VALUE_ENOUGH)) {
                trySendUserTotalAdImpEvent(key, value, "enough", interstitialImpCount, nativeImpCount);
            } else {
                trySendUserTotalAdImpEvent(key, value, "normal", interstitialImpCount, nativeImpCount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trySendUserTotalAdImpEvent(String key, String value, String type, int interstitialImpCount, int nativeImpCount) throws JSONException {
        JSONObject json = new JSONObject(value);
        value = json.getString(type);
        json = new JSONObject(value);
        int impThreshold = json.getInt("imp_threshold");
        // Weighted impressions: for example, 4 non-interstitial with coefficient 1 and 2
        // interstitial with coefficient 3 give 4 + 6 = 10, which is compared with imp_threshold.
        int presentImp = (nativeImpCount * json.getInt("native_coefficient"))
                + (interstitialImpCount * json.getInt("interstitial_coefficient"));
        if (presentImp >= impThreshold) {
            int startIndex = UAC3Preference.get().getStartCalculateImpIndex();
            double presentValue = 0d;
            for (int i = startIndex; i < getDataList().size(); i++) {
                AdImpressionInfo data = getDataList().get(i);
                presentValue += data.getValue();
            }

            // When the impressions since the last send add up to no value, the counters are reset
            // without sending, and the index stays where it is.
            if (presentValue <= 0) {
                UAC3Preference.get().updateInterstitialImpCount(0);
                UAC3Preference.get().updateNotInterstitialImpCount(0);
                return;
            }

            double intervalTime = json.getDouble("interval_time");
            long curTime = System.currentTimeMillis();
            long startTime = AmberAdSdk.getInstance().getFirstOpenTime();
            if (curTime - startTime >= intervalTime * 60 * 1000) {
                double multiShotsRate = json.getDouble("multi_shots_rate");
                UAC3Util.sendEvent2Firebase(key, buildValueBundle(type, presentValue, multiShotsRate), multiShotsRate);
                // The index moves only after a send, so value read inside the interval is summed
                // again next time.
                UAC3Preference.get().updateStartCalculateImpIndex(getDataList().size());
                // After a send, both counters start again from zero for the next threshold check.
                UAC3Preference.get().updateInterstitialImpCount(0);
                UAC3Preference.get().updateNotInterstitialImpCount(0);
            }
        }
    }

    /**
     * Adds the tier name to the shared value bundle, so the receiver can tell which tier's
     * settings fired the event.
     */
    private Bundle buildValueBundle(String type, double value, double multiShotsRate) {
        Bundle bundle = UAC3EventManager.getInstance().buildValueBundle(value, multiShotsRate);
        bundle.putString("type", type);
        return bundle;
    }

}
