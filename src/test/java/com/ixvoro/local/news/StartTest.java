package com.ixvoro.local.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.adjust.sdk.Adjust;
import com.facebook.t_2;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void a1_freshInstallCreatesChannelsAndKeepsGatedSdksOff() throws Exception {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof App);
        host.start(null);
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("news_push_max"));
        assertNotNull(nm.getNotificationChannel("foreground_notification"));
        assertEquals(Boolean.TRUE, Adjust.enabled);
        // Before consent application_onCreate reaches AnalyticsManager but no backend is started.
        assertFalse(AppsFlyerLib.getInstance().started);
        assertFalse(t_2.initialized);
        assertTrue(FirebaseAnalytics.events.isEmpty());
    }

    @Test
    public void a1_afterConsentTheGatedStartRuns() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        // The user agrees on the Dart side, which keeps the flag in its preferences.
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        host.app.onCreate();
        host.settle();
        assertTrue(AppsFlyerLib.getInstance().started);
        assertTrue(t_2.initialized);
        assertTrue(FirebaseAnalytics.events.toString(), FirebaseAnalytics.events.stream().anyMatch(e -> e.startsWith("application_onCreate ")));
    }
}
