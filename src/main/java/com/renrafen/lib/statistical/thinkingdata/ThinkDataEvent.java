/*
 * Forwards the library's analytics calls to the ThinkingData SDK through TDAnalytics. init must
 * run first: it stores the application context, starts the SDK, logs in with the device id, sets
 * the pseudo id and default user properties, registers this object as the auto-track handler, and
 * either records the first-touch time from the measurement preferences or listens until it
 * appears. onSendEvent gates each event by privacy, then by the first registered controller that
 * claims it, else by the default controller. Approved events are sent with a fresh lib_event_id.
 * Several values go both to super properties and to userSetOnce, and an existing super property is
 * checked to skip a repeat.
 */
package com.renrafen.lib.statistical.thinkingdata;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.thinkingdata.analytics.TDAnalytics;
import cn.thinkingdata.analytics.TDConfig;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.device.DeviceId;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.FirstOpenCompat;
import com.renrafen.lib.statistical.StatisticalInfo;
import com.renrafen.lib.statistical.Utils;
import com.renrafen.lib.statistical.event.control.EventController;
import com.renrafen.lib.statistical.event.control.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as a preferences listener to catch a late first-open time, and as the SDK auto-track
 * handler that adds version data to one event type.
 */
public class ThinkDataEvent extends AbsEventAble implements SharedPreferences.OnSharedPreferenceChangeListener, TDAnalytics.TDAutoTrackEventHandler {
    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";
    private final static String GMS_PREFS_NAME = "com.google.android.gms.measurement.prefs";

    private Context mApplicationContext;
    /**
     * Guarded by its own monitor in add, remove and onSendEvent; insertion order sets priority,
     * because the first controller that claims an event decides.
     */
    private final List<EventController> mList = new ArrayList<>();
    private DefaultEventController mDefaultEventController;
    private static ThinkDataEvent mThinkDataEvent;

    /**
     * Becomes true only when the timestamp, device id and ad id are all present, so any missing
     * one makes setDefaultUserProperty retry on later calls.
     */
    private boolean hasSetDefaultUserProperty = false;

    /**
     * Creates the shared instance lazily on first call and returns that same object afterwards.
     */
    public static ThinkDataEvent getInstance() {
        if (mThinkDataEvent == null) {
            synchronized (ThinkDataEvent.class) {
                if (mThinkDataEvent == null) {
                    mThinkDataEvent = new ThinkDataEvent();
                }
            }
        }

        return mThinkDataEvent;
    }

    /**
     * Builds one JSON object from the known values. For example, with timestamp 0 and both ids
     * set, only idfv and ad_id are sent and the flag stays false, so a later user-property update
     * tries again for the timestamp.
     */
    private void setDefaultUserProperty() {
        if (hasSetDefaultUserProperty) {
            return;
        }

        String idfv = DeviceId.getDeviceId(mApplicationContext);
        String advertisingId = DeviceId.getDeviceAdID(mApplicationContext);
        long timestamp = FirstOpenCompat.getFirstOpenTime();

        JSONObject jsonObject = new JSONObject();
        try {
            if (timestamp != 0) {
                jsonObject.put("lib_first_open_timestamp", String.valueOf(timestamp));
            }
            if (!TextUtils.isEmpty(idfv)) {
                jsonObject.put("idfv", idfv);
            }
            if (!TextUtils.isEmpty(advertisingId)) {
                jsonObject.put("ad_id", advertisingId);
            }
            TDAnalytics.userSetOnce(jsonObject);
            //有些是要发送事件的数据，提前set到超级属性
            TDAnalytics.setSuperProperties(jsonObject);

            hasSetDefaultUserProperty = (timestamp != 0 && !TextUtils.isEmpty(idfv) && !TextUtils.isEmpty(advertisingId));
        } catch (Exception e) {
            if (Utils.isDebug(GlobalConfig.getInstance().getGlobalContext())) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Despite its name it returns JSON; a null Bundle becomes empty before conversion.
     */
    private JSONObject transToBundle(Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return transformBundle(bundle);
    }

    @NonNull
    private JSONObject transformBundle(@Nullable Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle == null) {
            bundle = new Bundle();
        }
        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            try {
                if (object == null) {
                    object = "";
                }
                json.put(key, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    /**
     * 添加事件控制器
     */
    public ThinkDataEvent addEventController(EventController controller) {
        // Duplicates by equals and null are ignored; returns this so calls can be chained.
        synchronized (mList) {
            if (controller != null && !mList.contains(controller)) {
                mList.add(controller);
            }
            return this;
        }
    }

    @Override
    public int getType() {
        return 128;
    }

    @Override
    public JSONObject getAutoTrackEventProperties(int eventType, JSONObject eventProperties) {
        // 32: app install auto-track event
        if (eventType == 32) {
            try {
                String version = eventProperties.optString("#app_version", "");
                JSONObject jsonObject = new JSONObject();

                if (TextUtils.isEmpty(version)) {
                    PackageManager packageManager = mApplicationContext.getPackageManager();
                    if (packageManager == null) {
                        return null;
                    }
                    PackageInfo info = packageManager.getPackageInfo(mApplicationContext.getPackageName(), 0);
                    if (info == null) {
                        return null;
                    }

                    jsonObject.put("fo_version", info.versionName);
                } else {
                    jsonObject.put("fo_version", version);
                }
                TDAnalytics.setSuperProperties(jsonObject);
                TDAnalytics.userSetOnce(jsonObject);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 初始化TD
     */
    public void init(Application application, String url, String appId, boolean debug) {
        // Must be assigned before the SDK calls below, since setDefaultUserProperty and the
        // auto-track handler read this context.
        mApplicationContext = application;
        TDConfig tdConfig = TDConfig.getInstance(application, appId, url);
        TDAnalytics.enableLog(debug);
        TDAnalytics.init(tdConfig);
        TDAnalytics.login(DeviceId.getDeviceId(mApplicationContext));
        //先普通模块赋值给td，再td去初始化默认的
        setUserPseudoId(StatisticalInfo.getUserPseudoId());
        // Runs after the pseudo id is applied, so the default properties are added on top of that
        // distinct id.
        setDefaultUserProperty();

        // Passing this makes the SDK call getAutoTrackEventProperties for tracked events.
        TDAnalytics.enableAutoTrack(43, this);

        // A value of 0 or less means the time is not stored yet, so the listener waits for it and
        // removes itself once a positive value arrives.
        long firstOpenTime = getFirebaseUserFirstTouchTimestamp(application);
        if (firstOpenTime <= 0) {
            application.getSharedPreferences(GMS_PREFS_NAME, Context.MODE_PRIVATE).registerOnSharedPreferenceChangeListener(this);
        } else {
            setFirstTouchTime(firstOpenTime);
        }
    }

    @Override
    public void logPurchase(Context context, BigDecimal price, Currency currency) {
        // Uses the default sensitivity from the base class.
        logPurchase(context, getDefaultEventSensitivity(), price, currency);
    }

    @Override
    public void logPurchase(Context context, boolean isSensitiveEvent, BigDecimal price, Currency currency) {
        // Price 9.99 is sent as "9.99" through floatValue; a null price or currency leaves out
        // that key, and value is null so no key named after the event is added.
        Bundle eventBundle = new Bundle();
        if (price != null) {
            eventBundle.putString("ltv_value", String.valueOf(price.floatValue()));
        }
        if (currency != null) {
            eventBundle.putString("ltv_currency", currency.getCurrencyCode());
        }
        onSendEvent(context, "ltv_event", isSensitiveEvent, null, eventBundle);
    }

    @Override
    public boolean onSendEvent(Context context, @NonNull String eventName, boolean isSensitiveEvent, String value, Bundle params) {
        //空判断
        if (TextUtils.isEmpty(eventName)) {
            return false;
        }

        //订阅判断,放在控制器之前
        if (!PrivacyManager.getInstance().canSendEvent(context, isSensitiveEvent)) {
            return false;
        }

        //控制器判断
        Boolean sendFlag = null;
        // Only the first controller whose needController returns true is asked needSend; later
        // controllers are never consulted for that event.
        synchronized (mList) {
            for (EventController check : mList) {
                if (check != null && check.needController(mApplicationContext, eventName)) {
                    sendFlag = check.needSend(mApplicationContext, eventName);
                    break;
                }
            }
        }
        if (sendFlag == null) {
            // With no claiming controller and no default controller the event is dropped; the
            // default controller is given the caller's context, not the stored one.
            EventController control = mDefaultEventController;
            if (control == null) {
                sendFlag = false;
            } else {
                sendFlag = control.needController(context, eventName) && control.needSend(context, eventName);
            }
        }

        if (sendFlag) {
            if (params == null) {
                params = new Bundle();
            }

            // A non-empty value is stored under a key equal to the event name.
            if (!TextUtils.isEmpty(value)) {
                params.putString(eventName, value);
            }
            // Writes into the caller's Bundle when one is passed, so the caller sees the added
            // keys.
            params.putString("lib_event_id", UUID.randomUUID().toString());
            TDAnalytics.track(eventName, transToBundle(params));
            return true;
        }
        return false;
    }

    @Override
    public void setUserPseudoId(String userPseudoId) {
        if (TextUtils.isEmpty(userPseudoId)) {
            return;
        }

        // The distinct id is set on every call, even when the super property below already exists.
        TDAnalytics.setDistinctId(userPseudoId);//这里至关重要

        //重复赋值，忽略
        if (TDAnalytics.getSuperProperties().has("user_pseudo_id")) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_pseudo_id", userPseudoId);
        } catch (Exception e) {
        }
        TDAnalytics.setSuperProperties(jsonObject);//TD的superProperty不用等userSet
        TDAnalytics.userSetOnce(jsonObject);
    }

    @Override
    public void updateUserProperties(Context context, Map<String, String> properties) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> stringStringEntry : properties.entrySet()) {
                jsonObject.put(stringStringEntry.getKey(), stringStringEntry.getValue());
            }
            TDAnalytics.userSet(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setDefaultUserProperty();
    }

    @Override
    public void updateUserProperty(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A null value is sent as the text "null" because of String.valueOf.
            jsonObject.put(key, String.valueOf(value));
            TDAnalytics.userSet(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setDefaultUserProperty();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, @Nullable String s) {
        // Comparing from the constant also handles a null key; the listener stays registered until
        // a positive time is read.
        if (KEY_FIRST_OPEN_TIME.equals(s)) {
            long firstOpenTime = sharedPreferences.getLong(KEY_FIRST_OPEN_TIME, 0);
            if (firstOpenTime > 0) {
                setFirstTouchTime(firstOpenTime);
                sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
            }
        }
    }

    public static long getFirebaseUserFirstTouchTimestamp(@NonNull Context context) {
        // Returns 0 when the key is absent, which callers treat as not yet known.
        return context.getSharedPreferences(GMS_PREFS_NAME, Context.MODE_PRIVATE).getLong(KEY_FIRST_OPEN_TIME, 0);
    }

    public void setFirstTouchTime(long firstTime) {
        // Zero or negative times are ignored, and an existing super property keeps the first time
        // recorded.
        if (firstTime <= 0) {
            return;
        }

        //重复赋值，忽略
        if (TDAnalytics.getSuperProperties().has("user_first_touch_timestamp")) {
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_first_touch_timestamp", firstTime);
        } catch (Exception e) {
        }
        TDAnalytics.setSuperProperties(jsonObject);//TD的superProperty不用等userSet
        TDAnalytics.userSetOnce(jsonObject);
    }

    public ThinkDataEvent removeEventController(EventController controller) {
        synchronized (mList) {
            if (controller != null) {
                // Removal uses equals, so an equal but different controller object is removed too.
                mList.remove(controller);
            }
            return this;
        }
    }

    /**
     * Null is allowed; onSendEvent then drops every event that no registered controller claims.
     */
    public ThinkDataEvent setDefaultEventController(DefaultEventController controller) {
        this.mDefaultEventController = controller;
        return this;
    }
}
