package com.ixvoro.local.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;

import ad.config.AdConfigManager;
import adserver.AdConfigServer;
import ads.pricehike.EcpmHistory;
import com.lanbelor.ads.bidding.BestEcpmCache;
import app.boot.AppPrefs;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** D2, D6, D7: interstitials requested by Dart through the plugin, loaded by the load method of the ad config. */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    public static final String CH = "plugins.flutter.amber.ad";
    public static AdConfigServer server;

    /** An ad config with one unit "inter1" whose chain is ADS, loaded by LOAD-METHOD. */
    public static String config(int loadMethod, String ads) {
        return "{\"config\":{\"status\":\"ok\",\"errno\":0,\"data\":{\"app_id\":1,\"controller\":[{\"conf_id\":\"c1\","
                + "\"app_placement_id\":\"inter1\",\"concurrent\":\"" + loadMethod + "\",\"timeout\":\"15\",\"ad\":[" + ads + "]}]}},"
                + "\"limit\":{}}";
    }

    public static String admob(String placement) {
        return "{\"platform_id\":50002,\"placement_id\":\"" + placement + "\",\"placement_app_id\":\"ca-app\"}";
    }

    public static String admob(String placement, double ecpm) {
        return admob(placement).replace("}", ",\"extra_data\":{\"ecpm\":\"" + ecpm + "\"}}");
    }

    static String ad(int platform, String placement) {
        return admob(placement).replace("50002", String.valueOf(platform));
    }

    public static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Starts the app (the user agreed, consent not required), initialises the ad plugin on CONFIG and requests "inter1" as id 1. */
    static AppHost request(String config) throws Exception {
        return request(start(config));
    }

    public static AppHost start(String config) throws Exception {
        UserMessagingPlatform.consentRequired = false;
        InterstitialAd.requests.clear();
        DartExecutor.toDart.clear();
        server = new AdConfigServer(config).useForApp();
        AppHost host = new AppHost();
        host.start(null);
        host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putBoolean("flutter.key_agree_privacy", true).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        host.call("com.local.news.plus/push", "startDelayInitIfNeed", null);
        host.call(CH, "initialized", args("appId", "app1", "showLog", false));
        // the ad SDK keeps its config in memory and preferences across the tests of this process:
        // fetched again from this test's server, as a first start would
        AdConfigManager.instance = null;
        AdConfigManager.getInstance().fetchOnline("app1", null);
        host.handle("wait 1");
        return host;
    }

    static AppHost request(AppHost host) throws Exception {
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
        AppHost host = start(config(2, admob("adm-1") + "," + admob("adm-fb").replace("50002", "50001")));
        host.call(CH, "interstitial", args("requestId", 1, "unitId", "inter1"));
        host.call(CH, "setDisablePlatforms", args("requestId", 1, "type", 0, "platforms", Collections.singletonList(50001)));
        host.call(CH, "setNeighboringContentUrls", args("requestId", 1, "type", 0, "urls", Collections.singletonList("https://news.example/a")));
        host.call(CH, "setOpenAdsEnable", args("requestId", 1, "type", 0, "openAdsEnable", false));
        host.call(CH, "requestAd", args("requestId", 1, "type", 0));
        assertEquals(1, InterstitialAd.requests.size());
        assertEquals("adm-1", InterstitialAd.requests.get(0).adUnitId);
        assertEquals("https://news.example/a", InterstitialAd.requests.get(0).request.contentUrl);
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
        // closed ads leave the plugin; destroying one that left succeeds
        assertTrue(host.call(CH, "isAdLoad", args("requestId", 1, "type", 0))[0] instanceof IllegalStateException);
        assertEquals(null, host.call(CH, "destroy", args("requestId", 1, "type", 0))[0]);
    }

    @Test
    public void d6_defaultLoaderTriesTheChainInOrderAndFailsOnce() throws Exception {
        AppHost host = request(config(2, admob("adm-1") + "," + admob("adm-2")));
        InterstitialAd.requests.get(0).fail(new LoadAdError(3, "no fill"));
        host.settle();
        assertEquals("adm-2", InterstitialAd.requests.get(1).adUnitId);
        InterstitialAd.requests.get(1).fail(new LoadAdError(3, "no fill"));
        host.settle();
        assertEquals(2, InterstitialAd.requests.size());
        assertEquals("onError", events());
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.toString().contains("error=All_Failures"));
    }

    @Test
    public void d6_priceHikeAddsAFlooredRequestOnceEcpmHistoryGivesAFloor() throws Exception {
        AppHost host = start(config(14, admob("adm-floor") + "," + admob("adm-nofloor")));
        // the first fill of a fresh install only marks the first request; later fills make the history
        EcpmHistory.INSTANCE.saveEcpm(3, 2.0);
        EcpmHistory.INSTANCE.saveEcpm(3, 2.0);
        request(host);
        // the floored request first (serial), the unfloored one beside it (parallel)
        assertEquals("adm-floor", InterstitialAd.requests.get(0).adUnitId);
        assertEquals("adm-nofloor", InterstitialAd.requests.get(1).adUnitId);
        InterstitialAd.requests.get(0).fail(new LoadAdError(3, "below floor"));
        InterstitialAd.requests.get(1).fill();
        host.settle();
        assertEquals("onLoaded", events());
    }

    @Test
    public void d6_priorityLoaderPrefersTheEarlierAdOfTheChain() throws Exception {
        AppHost host = request(config(5, admob("adm-first") + "," + admob("adm-second") + "," + admob("adm-last")));
        // the head of the chain and its tail load side by side
        assertEquals(2, InterstitialAd.requests.size());
        assertEquals("adm-last", InterstitialAd.requests.get(1).adUnitId);
        InterstitialAd last = InterstitialAd.requests.get(1).fill();
        host.settle();
        assertEquals("", events());
        InterstitialAd first = InterstitialAd.requests.get(0).fill();
        host.settle();
        assertEquals("onLoaded", events());
        host.call(CH, "show", args("requestId", 1, "type", 0));
        first.click();
        host.settle();
        assertEquals("onLoaded onImpression onClicked", events());
    }

    @Test
    public void d6_timeoutLoaderMovesOnAfter15sWithoutAnAnswer() throws Exception {
        AppHost host = request(config(1, admob("adm-silent") + "," + admob("adm-next")));
        assertEquals(1, InterstitialAd.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
        assertEquals(1, InterstitialAd.requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("adm-next", InterstitialAd.requests.get(1).adUnitId);
        InterstitialAd.requests.get(1).fill();
        host.settle();
        assertEquals("onLoaded", events());
    }

    /** D7: the start's `network` line answers each network's pending load; a failure's code moves the chain on, a fill loads and shows; it clicks and closes the shown ad. */
    @Test
    public void d7_startNetworkLineFailsFillsClicksAndClosesTheNetworksOfAChain() throws Exception {
        AppHost host = request(config(2, admob("adm-1") + "," + ad(50001, "fb-1") + "," + ad(50033, "unity-1") + "," + ad(50041, "1234")));
        for (String line : new String[] {"admob fail 3", "facebook fail 1001", "unity fail NO_FILL", "inmobi fill 1.75"}) {
            host.handle("network " + line);
            host.settle();
        }
        host.call(CH, "show", args("requestId", 1, "type", 0));
        host.handle("network inmobi click");
        host.handle("network inmobi close");
        host.handle("wait 0.5");
        assertEquals("onLoaded onImpression onClicked onClose", events());
        assertEquals(1.75, BestEcpmCache.getInstance().bestEcpmMap.get("1234"), 1e-9);
    }

    /** D6: load method 13 (PriceHikeController) passes on the fill of the first, floored ad of its price list. */
    @Test
    public void d6_priceHikeControllerPassesOnItsFlooredAd() throws Exception {
        AppHost host = request(config(13, admob("adm-floor") + "," + admob("adm-backup")));
        host.handle("network admob fill");
        host.settle();
        assertEquals("onLoaded", events());
    }

    /** D6: the priority (5) and bidding (9) loaders report to Dart once every ad of the chain, a failed bid too, has failed. */
    @Test
    public void d6_priorityAndBiddingLoadersReportWhenEveryAdFails() throws Exception {
        for (int method : new int[] {5, 9}) {
            // with the cache strategy, a fresh ad cached by an earlier test would answer instead: those are stale once more than 30 whole minutes old
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(40));
            AppHost host = request(config(method, admob("adm-1") + "," + ad(50001, "fb-bid")));
            host.handle("network admob fail 3");
            host.handle("network facebook fail 1001");
            host.settle();
            assertEquals("onError", events());
        }
    }
}
