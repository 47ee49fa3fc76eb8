package com.renrafen.lib.statistical.facebook;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.renrafen.lib.statistical.AbsEventAble;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import java.math.BigDecimal;
import java.util.Currency;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The Facebook App Events backend, with the deferred deep link Facebook hands the app. */
public class FacebookEvent extends AbsEventAble {

    public static final int TYPE = 2;

    private static final FacebookEvent INSTANCE = new FacebookEvent();

    private Context context;
    private AppEventsLogger logger;
    private String deepLink = "";

    public static FacebookEvent getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        this.context = context.getApplicationContext();
        logger = AppEventsLogger.newLogger(this.context, appId);
    }

    public String getDeepLink() {
        return deepLink;
    }

    /** Asks Facebook for the deferred deep link; a link found is kept and handed to the callback. */
    public void sendAnalysisByDeepLink(Function1<Uri, Unit> callback) {
        if (context == null) {
            return;
        }
        AppLinkData.fetchDeferredAppLinkData(context, data -> {
            Uri uri = data == null ? null : data.getTargetUri();
            if (uri != null) {
                deepLink = uri.toString();
                callback.invoke(uri);
            }
        });
    }

    /** Reports the install referrer Facebook attributed (fb_install_referrer) once per install. */
    public void sendFacebookReferrer() {
        if (context == null || logger == null) {
            return;
        }
        android.content.SharedPreferences sp = context.getSharedPreferences("lib_facebook", Context.MODE_PRIVATE);
        if (!sp.getBoolean("referrer_sent", false)) {
            sp.edit().putBoolean("referrer_sent", true).apply();
            logger.logEvent("fb_install_referrer", new Bundle());
        }
    }

    @Override
    public int getType() {
        return TYPE;
    }

    @Override
    public boolean onSendEvent(Context context, String eventName, boolean isSensitiveEvent, String value, Bundle params) {
        if (logger == null || TextUtils.isEmpty(eventName)
                || !PrivacyManager.getInstance().canSendEvent(context, isSensitiveEvent)) {
            return false;
        }
        Bundle bundle = params == null ? new Bundle() : params;
        if (!TextUtils.isEmpty(value)) {
            bundle.putString(eventName, value);
        }
        logger.logEvent(eventName, bundle);
        return true;
    }

    @Override
    public void logPurchase(Context context, boolean isSensitiveEvent, BigDecimal price, Currency currency) {
        if (logger != null && PrivacyManager.getInstance().canSendEvent(context, isSensitiveEvent)) {
            logger.logPurchase(price, currency);
        }
    }
}
