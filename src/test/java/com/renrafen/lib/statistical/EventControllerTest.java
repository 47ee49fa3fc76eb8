package com.renrafen.lib.statistical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.appsflyer.AppsFlyerLib;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.event.control.extra.EventControllerTwoWeeks;
import com.renrafen.lib.statistical.privacy.PrivacyManager;
import com.renrafen.lib.statistical.thinkingdata.ThinkDataEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import cn.thinkingdata.analytics.TDAnalytics;

@RunWith(RobolectricTestRunner.class)
public class EventControllerTest {
    @Test
    public void d14_eventOutsideItsControllersWindowIsHeldBack() {
        Application app = ApplicationProvider.getApplicationContext();
        GlobalConfig.getInstance().init(app);
        // App.onCreate sets privacy level 2: events go out only once the user agreed.
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        ThinkDataEvent td = ThinkDataEvent.getInstance();
        td.init(app, "http://127.0.0.1:9/td", "app-id", false);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));
        td.addEventController(new EventControllerTwoWeeks("20200101", Collections.singletonList("old_window")));
        td.addEventController(new EventControllerTwoWeeks(day.format(new Date()), Collections.singletonList("open_window")));
        StatisticalManager.getInstance().addEventAble(td);
        TDAnalytics.events.clear();

        StatisticalManager.getInstance().sendAllEvent(app, "old_window");
        StatisticalManager.getInstance().sendAllEvent(app, "open_window");

        assertEquals(1, TDAnalytics.events.size());
        assertTrue(TDAnalytics.events.get(0).startsWith("open_window "));
    }

    @Test
    public void d14_attributionEventWaitsForTheUsersConsent() {
        Application app = ApplicationProvider.getApplicationContext();
        GlobalConfig.getInstance().init(app);
        // App.onCreate sets privacy level 2 and the user has not agreed yet
        AppsFlyerLib.getInstance().events.clear();
        StatisticalManager.getInstance().sendAppsFlyerEvent("af_purchase");
        assertTrue(AppsFlyerLib.getInstance().events.isEmpty());

        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        StatisticalManager.getInstance().sendAppsFlyerEvent("af_purchase");
        assertEquals(Collections.singletonList("af_purchase"), AppsFlyerLib.getInstance().events);
    }
}
