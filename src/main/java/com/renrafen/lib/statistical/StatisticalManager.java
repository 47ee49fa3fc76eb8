package com.renrafen.lib.statistical;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.bean.AdRevenueBean;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Sends events and user properties to every registered backend (Firebase, Facebook,
 * ThinkingData ...), and to Adjust and AppsFlyer. Events are sent only as far as the privacy
 * state allows.
 */
public class StatisticalManager {

    /** Channel bits: every backend. */
    public static final int CHANNEL_ALL = 0xff;

    private static final StatisticalManager INSTANCE = new StatisticalManager();

    private final List<AbsEventAble> eventAbles = new ArrayList<>();
    private Logger logger;

    public static StatisticalManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addEventAble(AbsEventAble eventAble) {
        if (!eventAbles.contains(eventAble)) {
            eventAbles.add(eventAble);
        }
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public void enableAdjust(boolean enable) {
        if (enable) {
            Adjust.enable();
        } else {
            Adjust.disable();
        }
    }

    public void initAppsFlyer(Application application, String devKey, boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
        AppsFlyerLib.getInstance().init(devKey, null, application);
        AppsFlyerLib.getInstance().start(application);
    }

    public void trackAdRevenue(AdRevenueBean adRevenueBean) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("publisher_sdk");
        adRevenue.setRevenue(adRevenueBean.getRevenue(), "USD");
        adRevenue.setAdRevenueNetwork(adRevenueBean.getAdRevenueNetwork());
        adRevenue.setAdRevenueUnit(adRevenueBean.getAdRevenueUnit());
        Adjust.trackAdRevenue(adRevenue);
    }

    public void sendAdJustEvent(String eventToken) {
        if (!PrivacyManager.getInstance().canSendEvent(GlobalConfig.getInstance().getGlobalContext(), false)) {
            return;
        }
        Adjust.trackEvent(new AdjustEvent(eventToken));
    }

    public void sendAppsFlyerEvent(String eventName) {
        if (!PrivacyManager.getInstance().canSendEvent(GlobalConfig.getInstance().getGlobalContext(), false)) {
            return;
        }
        AppsFlyerLib.getInstance().logEvent(GlobalConfig.getInstance().getGlobalContext(), eventName, null);
    }

    /** The user's do-not-sell choice (DoNotSellDialog writes it). */
    public boolean isUserDoNotSell() {
        return StatisticalLibPreference.getUserDoNotSellState(GlobalConfig.getInstance().getGlobalContext());
    }

    public int getDoNotSellRegion() {
        return StatisticalLibPreference.getUserDoNotSellRegion(GlobalConfig.getInstance().getGlobalContext());
    }

    public void setDoNotSellRegion(int region) {
        StatisticalLibPreference.setUserDoNotSellRegion(GlobalConfig.getInstance().getGlobalContext(), region);
    }

    public void sendAllEvent(Context context, String eventName) {
        sendAllEvent(context, false, eventName, null);
    }

    public void sendAllEvent(Context context, String eventName, Map<String, ?> params) {
        sendAllEvent(context, false, eventName, params);
    }

    public void sendAllEvent(Context context, boolean isSensitiveEvent, String eventName, Map<String, ?> params) {
        sendEvent(context, CHANNEL_ALL, isSensitiveEvent, eventName, toBundle(params));
    }

    /** Sends the event to the backends whose type bit is set in channel. */
    public void sendEvent(Context context, int channel, boolean isSensitiveEvent, String eventName, Bundle params) {
        if (eventName == null || !PrivacyManager.getInstance().canSendEvent(context, isSensitiveEvent)) {
            return;
        }
        List<AbsEventAble> targets;
        synchronized (this) {
            targets = new ArrayList<>(eventAbles);
        }
        for (AbsEventAble able : targets) {
            if ((able.getType() & channel) != 0) {
                able.onSendEvent(context, eventName, isSensitiveEvent, null, params == null ? new Bundle() : params);
            }
        }
        if (logger != null) {
            logger.onLog(channel, eventName, params);
        }
    }

    public void updateUserProperty(String key, String value) {
        List<AbsEventAble> targets;
        synchronized (this) {
            targets = new ArrayList<>(eventAbles);
        }
        for (AbsEventAble able : targets) {
            able.updateUserProperty(key, value);
        }
    }

    public void setUserPseudoId(String userPseudoId) {
        List<AbsEventAble> targets;
        synchronized (this) {
            targets = new ArrayList<>(eventAbles);
        }
        for (AbsEventAble able : targets) {
            able.setUserPseudoId(userPseudoId);
        }
    }

    /** Keeps the time of the first open (once per install). */
    public void checkSendFirstOpen(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("statistical_lib", Context.MODE_PRIVATE);
        if (!sp.contains("first_open_time")) {
            sp.edit().putLong("first_open_time", System.currentTimeMillis()).apply();
        }
    }

    static Bundle toBundle(Map<String, ?> params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                Object v = e.getValue();
                if (v instanceof Integer) {
                    bundle.putInt(e.getKey(), (Integer) v);
                } else if (v instanceof Long) {
                    bundle.putLong(e.getKey(), (Long) v);
                } else if (v instanceof Double) {
                    bundle.putDouble(e.getKey(), (Double) v);
                } else if (v instanceof Boolean) {
                    bundle.putBoolean(e.getKey(), (Boolean) v);
                } else if (v != null) {
                    bundle.putString(e.getKey(), String.valueOf(v));
                }
            }
        }
        return bundle;
    }
}
