package com.ixvoro.local.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;

import adserver.AdConfigServer;
import app.boot.AppPrefs;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** D2, D6: interstitials requested by Dart through the plugin, loaded by the load method of the ad config. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    static final String CH = "plugins.flutter.amber.ad";

    /** An ad config with one unit "inter1" whose chain is ADS, loaded by LOAD-METHOD. */
    static String config(int loadMethod, String ads) {
        return "{\"config\":{\"status\":\"ok\",\"errno\":0,\"data\":{\"app_id\":1,\"controller\":[{\"conf_id\":\"c1\","
                + "\"app_placement_id\":\"inter1\",\"concurrent\":\"" + loadMethod + "\",\"timeout\":\"15\",\"ad\":[" + ads + "]}]}},"
                + "\"limit\":{}}";
    }

    static String admob(String placement) {
        return "{\"platform_id\":50002,\"placement_id\":\"" + placement + "\",\"placement_app_id\":\"ca-app\"}";
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Starts the app (the user agreed, consent not required), initialises the ad plugin on CONFIG and requests "inter1" as id 1. */
    static AppHost request(String config) throws Exception {
        UserMessagingPlatform.consentRequired = false;
        InterstitialAd.requests.clear();
        DartExecutor.toDart.clear();
        new AdConfigServer(config).useForApp();
        AppHost host = new AppHost();
        host.start(null);
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        host.call("com.local.news.plus/push", "startDelayInitIfNeed", null);
        host.call(CH, "initialized", args("appId", "app1", "showLog", false));
        host.handle("wait 1");
        host.call(CH, "interstitial", args("requestId", 1, "unitId", "inter1"));
        host.call(CH, "requestAd", args("requestId", 1, "type", 0));
        return host;
    }

    static String events() {
        StringBuilder sb = new StringBuilder();
        for (String call : DartExecutor.toDart) {
            if (!call.contains("onInitializeCompleted")) sb.append(call.split(" ")[1]).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void d2_interstitialLoadsShowsAndCloses() throws Exception {
        AppHost host = request(config(2, admob("adm-1")));
        assertEquals("adm-1", InterstitialAd.requests.get(0).adUnitId);
        InterstitialAd ad = InterstitialAd.requests.get(0).fill();
        host.settle();
        assertEquals(true, host.call(CH, "isAdLoad", args("requestId", 1, "type", 0))[0]);
        host.call(CH, "setScene", args("requestId", 1, "type", 0, "scene", "home"));
        host.call(CH, "show", args("requestId", 1, "type", 0));
        ad.click();
        ad.dismiss();
        host.handle("wait 0.5");
        assertEquals("onLoaded onImpression onClicked onClose", events());
        assertEquals(1, AppPrefs.INSTANCE.getInterShowCount("_inter"));
        assertEquals(1, AppPrefs.INSTANCE.getInterClickCount("_inter"));
        // closed ads leave the plugin
        assertTrue(host.call(CH, "isAdLoad", args("requestId", 1, "type", 0))[0] instanceof IllegalStateException);
    }
}
