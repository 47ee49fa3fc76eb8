/*
 * Holds one piecewise value event parsed from a remote JSON entry. Required keys are read with
 * get* calls, which throw JSONException when a key is missing. The optional keys adjust_key and
 * part, and target_platforms (defaulting to 50002 and 50001), fill in the rest. The two time
 * windows are measured in hours from the SDK's first open time, and an end of -1 means the window
 * has no end. isValid screens a parsed entry before EventValueReporter sums impression values
 * against its threshold.
 */
package app.valueevent;

import android.text.TextUtils;

import com.lanbelor.ads.AmberAdSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ad.track.CommonEventLogger;

public class CommonEventBean {
    // "event_name": "event_test_1",
    public final String eventName;
    // "value_begin": 0,
    public final double valueBegin;
    // "value_end": -1,
    public final double valueEnd;

    // "report_begin": 5,
    public final double reportBegin;
    /**
     * Read with optString, so a missing adjust_key does not fail parsing, unlike the required
     * keys.
     */
    public final String adjustKey;
    // "report_end": -1,
    public final double reportEnd;
    // "value_threshold": 0.06,
    public final double valueThreshold;

    // "value_rate": 1,
    public final double valueRate;
    // "multi_shots_rate": 0.999
    public final double multiShotsRate;
    // "single_event": true
    public final boolean singleEvent;


    /**
     * Converts hour offsets in the config to milliseconds, so valueBegin 0.5 becomes 1800000 ms
     * after first open.
     */
    public final long hourMillis = 3600000L;

    /**
     * Set only when the JSON has "part"; getEventKey appends it so that entries with the same name
     * keep separate progress.
     */
    public String part;

    // "target_platforms": [50001]
    public final List<Integer> targetPlatforms = new ArrayList<>();// 默认兼容

    public CommonEventBean(JSONObject jsonObject) throws JSONException {
        eventName = jsonObject.getString("event_name");
        valueBegin = jsonObject.getDouble("value_begin");
        valueEnd = jsonObject.getDouble("value_end");
        reportBegin = jsonObject.getDouble("report_begin");
        reportEnd = jsonObject.getDouble("report_end");
        valueThreshold = jsonObject.getDouble("value_threshold");
        valueRate = jsonObject.getDouble("value_rate");
        multiShotsRate = jsonObject.getDouble("multi_shots_rate");
        adjustKey = jsonObject.optString("adjust_key");
        // getString also returns a JSON boolean as text, so both true and "TRUE" give true; any
        // other value gives false.
        singleEvent = "true".equalsIgnoreCase(jsonObject.getString("single_event"));

        if (jsonObject.has("part")) {
            part = jsonObject.getString("part");
        }
        // When target_platforms is missing or an element fails to parse, 50002 and 50001 are
        // added.
        if (jsonObject.has("target_platforms")) {
            try {
                JSONArray jsonArray = jsonObject.getJSONArray("target_platforms");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        targetPlatforms.add(jsonArray.getInt(i));
                    }
                }
            } catch (Exception e) {
                targetPlatforms.add(50002);
                targetPlatforms.add(50001);

            }
        } else {
            targetPlatforms.add(50002);
            targetPlatforms.add(50001);
        }

    }

    /**
     * The window runs from firstOpen + valueBegin hours up to firstOpen + valueEnd hours, both
     * ends inclusive. With begin 0 and end 24, a timestamp up to firstOpen + 86400000 counts. With
     * end -1 the window has no upper limit.
     */
    public boolean isInValueRange(long adTime) {
        return adTime >= (long) (valueBegin * hourMillis) + AmberAdSdk.getInstance().getFirstOpenTime()
                && (
                valueEnd == -1 || adTime <= (long) (valueEnd * hourMillis) + AmberAdSdk.getInstance().getFirstOpenTime());
    }


    public String getAdjustKey() {
        return adjustKey;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventKey() {
        // For example, name "ev" and part "_a" give the key "ev_a", which is used as the
        // preferences key.
        return part == null ? eventName : eventName + part;
    }

    public double getMultiShotsRate() {
        return multiShotsRate;
    }

    public double getReportBegin() {
        return reportBegin;
    }

    public double getReportEnd() {
        return reportEnd;
    }

    public List<Integer> getTargetPlatforms() {
        // Returns a copy, so callers cannot change this bean's list.
        return new ArrayList<>(targetPlatforms);
    }

    public double getValueRate() {
        return valueRate;
    }

    public double getValueThreshold() {
        return valueThreshold;
    }

    public boolean isReportTime() {
        // Applies the same hour-based window as isInValueRange, but to the current time and the
        // report bounds.
        return System.currentTimeMillis() >= (long) (reportBegin * hourMillis) + AmberAdSdk.getInstance().getFirstOpenTime() &&
                (reportEnd == -1 || System.currentTimeMillis() <= (long) (reportEnd * hourMillis) + AmberAdSdk.getInstance().getFirstOpenTime());
    }

    public boolean isSingleEvent() {
        return singleEvent;
    }

    /**
     * An end equal to -1 skips the ordering check, but any other end at or below its begin fails;
     * for example, valueBegin 2 with valueEnd 1 is rejected. Only the begin values are checked for
     * being negative.
     */
    public boolean isValid() {
        if (TextUtils.isEmpty(eventName)) {
            CommonEventLogger.logDebug("CommonEvent:打点配置无效 event_name is empty");
            return false;
        }

        if (valueThreshold <= 0) {
            CommonEventLogger.logDebug("CommonEvent:打点配置无效 value_threshold <= 0");
            return false;
        }

        if (valueEnd <= valueBegin && valueEnd != -1) {
            CommonEventLogger.logDebug("CommonEvent:打点配置无效 value_end <= value_begin && value_end != -1");
            return false;
        }

        if (reportEnd <= reportBegin && reportEnd != -1) {
            CommonEventLogger.logDebug("CommonEvent:打点配置无效 report_end <= report_begin && report_end != -1");
            return false;
        }
        if (valueBegin < 0 || reportBegin < 0) {
            CommonEventLogger.logDebug("CommonEvent:打点配置无效 valueBegin < 0 || reportBegin < 0");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CommonEventBean{" +
                "eventName='" + eventName + '\'' +
                ", valueBegin=" + valueBegin +
                ", valueEnd=" + valueEnd +
                ", reportBegin=" + reportBegin +
                ", adjust_key=" + adjustKey +
                ", reportEnd=" + reportEnd +
                ", valueThreshold=" + valueThreshold +
                ", valueRate=" + valueRate +
                ", multiShotsRate=" + multiShotsRate +
                ", singleEvent=" + singleEvent +
                ", anHour=" + hourMillis +
                ", part='" + part + '\'' +
                ", targetPlatforms=" + targetPlatforms +
                '}';
    }
}
