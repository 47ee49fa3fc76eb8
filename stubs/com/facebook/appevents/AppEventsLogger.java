// Stand-in for the Facebook SDK's AppEventsLogger: records every event it is given in `logged`.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {
    public static final List<String> logged = Collections.synchronizedList(new ArrayList<>());

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        logged.add(eventName + " " + parameters);
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        logged.add("fb_mobile_purchase " + purchaseAmount + " " + currency);
    }
}
