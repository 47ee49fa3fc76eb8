package com.ixvoro.local.news.ads;

import static com.ixvoro.local.news.ads.NetworksTest.CH;
import static com.ixvoro.local.news.ads.NetworksTest.args;
import static com.ixvoro.local.news.ads.NetworksTest.unit;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;

import adserver.AdConfigServer;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** D7: AppLovin's ads through its creator, on the served SDK (offline here, so its loads fail). */
@RunWith(RobolectricTestRunner.class)
public class AppLovinTest {
    /** An SDK key and a MAX ad unit id of the lengths AppLovin issues. */
    static final String KEY = "al0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ_-0123456789abcdefghij";

    @Test
    public void d7_appLovinMaxInterstitialErrorOfTheSdkReachesTheChainAndDart() throws Exception {
        // load method 6 (bidding, with a timeout): the creator builds MAX's interstitial
        new AdConfigServer("{\"config\":{\"status\":\"0\",\"errno\":0,\"data\":{\"app_id\":1,\"controller\":["
                + unit("u_max", 6, "{\"platform_id\":50003,\"placement_id\":\"0123456789abcdef\",\"placement_app_id\":\"" + KEY + "\"}")
                + "]}},\"limit\":{}}").useForApp();
        UserMessagingPlatform.consentRequired = false;
        AppHost host = new AppHost();
        host.start(null);
        host.call(CH, "initialized", args("appId", "app1", "showLog", true));
        host.call(CH, "interstitial", args("requestId", 1, "unitId", "u_max"));
        host.call(CH, "requestAd", args("requestId", 1, "type", 3));
        for (int i = 0; i < 60 && !maxFailed(); i++) host.handle("wait 1");
        assertTrue(maxFailed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.toString().contains(CH + " onError {id=1,"));
    }

    /** The SDK's load error (offline: -1009, no network) reached the chain from MAX's interstitial. */
    static boolean maxFailed() {
        return ShadowLog.getLogsForTag("AdSdk").stream().anyMatch(l -> l.msg.contains("in: ==> onAdLoadFailure:") && l.msg.contains("# AppLovinInterstitial{"));
    }
}
