package com.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;
import com.sdk.imp.GifImageView;
import com.sdk.imp.InterstitialActivity;

import adserver.AdConfigServer;
import adserver.AdServerStandIn;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** D10: an Admixer (platform 50025) interstitial requested by Dart through the plugin, served by the com.sdk ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdmixerInterstitialTest {
    static final String CH = "plugins.flutter.amber.ad";

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void d10_admixerInterstitialLoadsShowsInInterstitialActivityAndCloses() throws Exception {
        UserMessagingPlatform.consentRequired = false;
        DartExecutor.toDart.clear();
        AdServerStandIn server = new AdServerStandIn(new File(getClass().getResource("/sdk").toURI())).start();
        new AdConfigServer("{\"config\":{\"status\":\"ok\",\"errno\":0,\"data\":{\"app_id\":1,\"controller\":[{\"conf_id\":\"c1\","
                + "\"app_placement_id\":\"inter1\",\"concurrent\":\"2\",\"timeout\":\"15\",\"ad\":[{\"platform_id\":50025,"
                + "\"placement_id\":\"inter_native\",\"placement_app_id\":\"pub\"}]}]}},\"limit\":{}}").useForApp();
        AppHost host = new AppHost();
        host.start(null);
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        host.call("com.local.news.plus/push", "startDelayInitIfNeed", null);
        host.call(CH, "initialized", args("appId", "app1", "showLog", false));
        host.call(CH, "interstitial", args("requestId", 1, "unitId", "inter1"));
        host.call(CH, "requestAd", args("requestId", 1, "type", 0));
        for (int i = 0; i < 100 && !DartExecutor.toDart.toString().contains("onLoaded"); i++) host.handle("wait 0.1");
        assertTrue(server.requests.toString(), server.received("/sdk.aspx?posid=inter_native"));

        assertEquals(null, host.call(CH, "show", args("requestId", 1, "type", 0))[0]);
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
        assertNotNull(SdkJobsTest.find(shown.get().adView, GifImageView.class));
        shown.pause().stop().destroy();
        host.settle();
        StringBuilder events = new StringBuilder();
        for (String call : DartExecutor.toDart) events.append(call.split(" ")[1]).append(' ');
        assertEquals("onInitializeCompleted onLoaded onImpression onClose", events.toString().trim());
        server.close();
    }
}
