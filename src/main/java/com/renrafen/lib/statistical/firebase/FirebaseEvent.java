package com.renrafen.lib.statistical.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.event.control.EventController;
import com.renrafen.lib.statistical.event.control.extra.DefaultEventController;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.util.ArrayList;
import java.util.List;

/** The Firebase Analytics backend: events pass its controllers, then go to FirebaseAnalytics. */
public class FirebaseEvent extends AbsEventAble {

    public static final int TYPE = 1;

    private static final FirebaseEvent INSTANCE = new FirebaseEvent();

    private final List<EventController> controllers = new ArrayList<>();
    private DefaultEventController defaultEventController;

    public static FirebaseEvent getInstance() {
        return INSTANCE;
    }

    public FirebaseEvent addEventController(EventController controller) {
        synchronized (controllers) {
            if (controller != null && !controllers.contains(controller)) {
                controllers.add(controller);
            }
        }
        return this;
    }

    public FirebaseEvent setDefaultEventController(DefaultEventController controller) {
        defaultEventController = controller;
        return this;
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean onSendEvent(Context context, String eventName, boolean isSensitiveEvent, String value, Bundle params) {
        if (TextUtils.isEmpty(eventName) || !PrivacyManager.getInstance().canSendEvent(context, isSensitiveEvent)) {
            return false;
        }
        Boolean send = null;
        synchronized (controllers) {
            for (EventController c : controllers) {
                if (c.needController(context, eventName)) {
                    send = c.needSend(context, eventName);
                    break;
                }
            }
        }
        if (send == null) {
            DefaultEventController c = defaultEventController;
            send = c != null && c.needController(context, eventName) && c.needSend(context, eventName);
        }
        if (!send) {
            return false;
        }
        Bundle bundle = params == null ? new Bundle() : params;
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(eventName, value);
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
        return true;
    }

    @Override
    public void updateUserProperty(String key, String value) {
        android.content.Context ctx = com.renrafen.lib.config.GlobalConfig.getInstance().getGlobalContext();
        if (ctx != null) {
            FirebaseAnalytics.getInstance(ctx).setUserProperty(key, value);
        }
    }
}
