package com.renrafen.lib.statistical;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

/** One analytics backend that StatisticalManager sends events and user properties to. */
public abstract class AbsEventAble {

    /** The backend's channel bit (see StatisticalManager's channel constants). */
    public abstract int getType();

    /** Returns whether the event was sent. */
    public abstract boolean onSendEvent(Context context, String eventName, boolean isSensitiveEvent, String value, Bundle params);

    public void logPurchase(Context context, BigDecimal price, Currency currency) {
        logPurchase(context, getDefaultEventSensitivity(), price, currency);
    }

    /** Whether events sent without a sensitivity count as sensitive. */
    public boolean getDefaultEventSensitivity() {
        return false;
    }

    public void logPurchase(Context context, boolean isSensitiveEvent, BigDecimal price, Currency currency) {
    }

    public void setUserPseudoId(String userPseudoId) {
    }

    public void updateUserProperties(Context context, Map<String, String> properties) {
        for (Map.Entry<String, String> e : properties.entrySet()) {
            updateUserProperty(e.getKey(), e.getValue());
        }
    }

    public void updateUserProperty(String key, String value) {
    }
}
