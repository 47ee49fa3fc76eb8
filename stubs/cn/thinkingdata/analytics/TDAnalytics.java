// Stand-in for ThinkingData's TDAnalytics (SDK not served by Maven Central): keeps the distinct id,
// account, super and user properties it is given and records every tracked event, with the super
// properties merged in, in `events` ("name {json}"). Auto-tracking with the install bit (32) tracks
// "ta_app_install" once per install, with the handler's extra properties.
package cn.thinkingdata.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TDAnalytics {
    public static final List<String> events = Collections.synchronizedList(new ArrayList<>());
    public static final JSONObject userProperties = new JSONObject();
    private static final JSONObject superProperties = new JSONObject();
    private static TDConfig config;
    private static String distinctId;
    private static String accountId;
    private static boolean log;

    public interface TDAutoTrackEventHandler {
        JSONObject getAutoTrackEventProperties(int eventType, JSONObject eventProperties);
    }

    public static void enableLog(boolean enable) {
        log = enable;
    }

    public static void init(TDConfig tdConfig) {
        config = tdConfig;
    }

    public static void login(String id) {
        accountId = id;
    }

    public static void setDistinctId(String id) {
        distinctId = id;
    }

    public static synchronized JSONObject getSuperProperties() {
        try {
            return new JSONObject(superProperties.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties, true);
    }

    public static synchronized void userSet(JSONObject properties) {
        copy(properties, userProperties, true);
    }

    public static synchronized void userSetOnce(JSONObject properties) {
        copy(properties, userProperties, false);
    }

    public static void enableAutoTrack(int types, TDAutoTrackEventHandler handler) {
        if ((types & 32) == 0 || config == null) {
            return;
        }
        SharedPreferences sp = config.context.getSharedPreferences("td_stand_in", Context.MODE_PRIVATE);
        if (sp.getBoolean("installed", false)) {
            return;
        }
        sp.edit().putBoolean("installed", true).apply();
        JSONObject properties = new JSONObject();
        JSONObject extra = handler == null ? null : handler.getAutoTrackEventProperties(32, properties);
        if (extra != null) {
            copy(extra, properties, true);
        }
        track("ta_app_install", properties);
    }

    public static synchronized void track(String eventName, JSONObject properties) {
        JSONObject event = getSuperProperties();
        copy(properties, event, true);
        try {
            if (distinctId != null) {
                event.put("#distinct_id", distinctId);
            }
            if (accountId != null) {
                event.put("#account_id", accountId);
            }
        } catch (JSONException ignored) {
        }
        events.add(eventName + " " + event);
        if (log) {
            System.out.println("TDAnalytics track " + eventName + " " + event);
        }
    }

    private static void copy(JSONObject from, JSONObject to, boolean overwrite) {
        if (from == null) {
            return;
        }
        for (Iterator<String> it = from.keys(); it.hasNext(); ) {
            String key = it.next();
            if (overwrite || !to.has(key)) {
                try {
                    to.put(key, from.opt(key));
                } catch (JSONException ignored) {
                }
            }
        }
    }
}
