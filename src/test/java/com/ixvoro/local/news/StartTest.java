package com.ixvoro.local.news;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.facebook.FacebookSdk;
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
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(nm.getNotificationChannel("news_push_max"));
        assertNotNull(nm.getNotificationChannel("foreground_notification"));
        // The gated start (it assigns the A/B groups first) did not run for this install.
        assertFalse(host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .contains("flutter.test13_user_type"));
        // Nothing reaches an analytics backend before consent (application_onCreate included).
        AppHost.clearFirebaseLog();
        host.app.onCreate();
        host.start(null);
        // the SDK logs the launcher's screen_view after whatever the app logged during onCreate
        assertTrue(host.firebaseLogged("Logging event: ", e -> e.startsWith("origin=auto,name=screen_view")));
        assertTrue(AppHost.firebaseLog("Logging event: ").toString(), AppHost.firebaseLog("Logging event: ").stream().noneMatch(e -> e.startsWith("origin=app,")));
    }

    @Test
    public void a1_afterConsentTheGatedStartRuns() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        // The user agrees on the Dart side, which keeps the flag in its preferences.
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        AppHost.clearFirebaseLog();
        host.app.onCreate();
        host.settle();
        assertTrue(AppsFlyerLib.getInstance().started);
        assertTrue(FacebookSdk.isFullyInitialized());
        assertTrue(host.firebaseLogged("Logging event: ", e -> e.startsWith("origin=app,name=application_onCreate,")));
    }
}
