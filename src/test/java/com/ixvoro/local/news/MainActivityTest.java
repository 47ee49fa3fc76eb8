package com.ixvoro.local.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import com.appsflyer.AppsFlyerLib;
import com.ixvoro.local.news.host.AppHost;
import com.ixvoro.local.news.push.data.entity.NewsData;
import com.ixvoro.local.news.push.data.entity.NewsSourceData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import app.analytics.AnalyticsPlugin;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String PUSH = "com.local.news.plus/push";

    private static Object answer(AppHost host, String method, Object args) {
        return host.call(PUSH, method, args)[0];
    }

    /** The user agrees as the Dart side does: its own preference, then the channel call. */
    private static void agree(AppHost host) {
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        answer(host, "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
    }

    @Test
    public void a2_engineRegistersTheAppsPlugins() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        assertTrue(host.engine().getPlugins().has(AnalyticsPlugin.class));
    }

    @Test
    public void a3_agreeingOnTheChannelStartsTheGatedSdks() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        assertEquals(false, answer(host, "isUserAgreeAuthorizeDataCollection", null));
        agree(host);
        assertEquals(true, answer(host, "isUserAgreeAuthorizeDataCollection", null));
        answer(host, "startDelayInitIfNeed", null);
        assertTrue(AppsFlyerLib.getInstance().started);
    }

    @Test
    public void a3_privacyUpdateDialogOpensOnANewerPolicyVersionOnly() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        answer(host, "startDelayInitIfNeed", null); // the privacy setup, now that the privacy site is up
        for (String[] step : new String[][]{{"1.0#20261101", "no"}, {"1.0#20261101", "no"}, {"1.1#20261201", "yes"}}) {
            host.handle("privacy " + step[0]);
            org.robolectric.shadows.ShadowDialog.reset();
            Object[] answered = host.call(PUSH, "showPrivacyUpdateDialogIfNeed", null);
            for (long end = System.currentTimeMillis() + 30_000; answered[0] == null && org.robolectric.shadows.ShadowDialog.getLatestDialog() == null
                    && System.currentTimeMillis() < end; ) {
                host.settle();
            }
            // the first version read counts as agreed; the same version again asks nothing, a newer one opens the dialog
            assertEquals(step[0], step[1].equals("yes"), org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
            assertEquals(step[1].equals("yes") ? null : true, answered[0]);
        }
    }

    @Test
    public void a17_analyticsChannelRecordsThroughAnalyticsManager() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        agree(host);
        answer(host, "startDelayInitIfNeed", null);
        AppHost.clearFirebaseLog();
        host.call("com.ixvoro.local.news/analytics", "Analytics#sendEvent", Map.of("name", "tab_click", "values", Map.of("tab", 2)));
        host.call("com.ixvoro.local.news/analytics", "Analytics#setUserProperty", Map.of("name", "city", "propertyValue", "Oslo"));
        assertTrue(host.firebaseLogged("Logging event: ", e -> e.startsWith("origin=app,name=tab_click,") && e.contains("tab=2")));
        assertTrue(host.firebaseLogged("Setting user property: ", "city, Oslo"::equals));
    }

    @Test
    public void a3_privacyDialogAnswersDartOnceDismissed() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        Object[] answer = host.call(PUSH, "showPrivacyDialog", null);
        assertNull(answer[0]);
        host.handle("back");
        assertEquals(true, answer[0]);
    }

    @Test
    public void a5_newsClicksOfAFreshInstallReachTheirThresholdEvent() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        agree(host);
        answer(host, "startDelayInitIfNeed", null);
        for (int i = 0; i < 4; i++) {
            answer(host, "trySendEvent", Collections.singletonMap("eventName", "news_click"));
        }
        assertTrue(host.firebaseLogged("Logging event: ", e -> e.startsWith("origin=app,name=adrise_adimp_96s_nek_40_1,")));
    }

    @Test
    public void a4_permissionsOnTheChannel() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        // the user's answer in the system dialog decides
        host.handle("permission deny POST_NOTIFICATIONS");
        assertEquals(false, answer(host, "hasDalsaNorPermission", null));
        host.handle("permission grant POST_NOTIFICATIONS");
        assertEquals(true, answer(host, "hasDalsaNorPermission", null));
        answer(host, "openLocationPermissionSetting", Collections.singletonMap("from", "test"));
        Intent settings = shadowOf(host.launcher.get()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Uri.parse("package:" + host.app.getPackageName()), settings.getData());
    }

    @Test
    public void a5_deviceInfoOnTheChannel() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        assertEquals(host.app.getResources().getConfiguration().getLocales().get(0).getLanguage(),
                answer(host, "getSysLocale", null));
        assertEquals(false, answer(host, "isOpenVpn", null));
        // answered once Firebase Analytics' worker thread has the id
        Object[] id = host.call(PUSH, "getFirebaseInstanceId", null);
        assertTrue(host.until(() -> id[0] instanceof String && !((String) id[0]).isEmpty()));
    }

    @Test
    public void a6_screensOpenFromTheChannel() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        // the app moves its task to the back: MainActivity is stopped, as on a phone
        answer(host, "moveTaskToBack", null);
        assertEquals(Lifecycle.State.CREATED, ((MainActivity) host.launcher.get()).getLifecycle().getCurrentState());
        host.handle("foreground");
        answer(host, "startGameDetail", Map.of("url", "https://game.example/1", "homeUrl", "https://game.example"));
        Intent game = shadowOf(host.launcher.get()).getNextStartedActivity();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("https://game.example/1", game.getStringExtra("url"));
        answer(host, "startShortTvActivity", null);
        Intent tv = shadowOf(host.launcher.get()).getNextStartedActivity();
        assertEquals(ShortTvActivity.class.getName(), tv.getComponent().getClassName());
        // The device has WebView (the screen closes at once without it).
        ShortTvActivity screen = Robolectric.buildActivity(ShortTvActivity.class, tv).setup().get();
        assertNotNull(screen.findViewById(R.id.webView));
    }

    @Test
    public void a6_moveTaskToBackAnswersDart() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        boolean[] answered = new boolean[1];
        host.engine().getDartExecutor().callFromDart(PUSH, "moveTaskToBack", null, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answered[0] = true;
            }

            @Override
            public void error(String code, String message, Object details) {
            }

            @Override
            public void notImplemented() {
            }
        });
        assertTrue(answered[0]); // Dart's await returns
    }

    @Test
    public void a7_pushIntentRoutesToOpenPageAndDeepLinksToTheBridge() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        NewsData news = new NewsData("n1", "1", "Title one", null, null, null, null, "https://news.example/n1", null,
                1L, 0L, new NewsSourceData("s1", "Source", "", null, null, null), null, 0L, null);
        Bundle bundle = new Bundle();
        bundle.putParcelable("news_data", news);
        Intent push = new Intent(host.app, MainActivity.class)
                .putExtra("news_data", bundle).putExtra("referrer", "notify_full_screen").putExtra("push_from", "");
        DartExecutor.toDart.clear();
        host.launcher.newIntent(push);
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.stream().anyMatch(
                l -> l.startsWith(PUSH + " open_page ") && l.contains("\"id\":\"n1\"")));

        assertTrue(host.engine().getDartExecutor().listenFromDart("com.local.news.plus/receive_bridge", null));
        host.launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("localnews://open?x=1")));
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.stream().anyMatch(
                l -> l.contains("receive_bridge event") && l.contains("ads_fb_deep_link")));

        // back closes MainActivity; a deep link then starts it anew, and Dart reads the link from its launch intent
        host.handle("back");
        host.handle("start {\"action\":\"android.intent.action.VIEW\",\"data\":\"localnews://open?x=2\"}");
        assertEquals("localnews://open?x=2&deeplink_type=ads_fb_deep_link", answer(host, "getDeeplink", null));
    }
}
