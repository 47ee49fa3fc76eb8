package com.ixvoro.local.news.events;

import static com.ixvoro.local.news.ads.InterstitialTest.CH;
import static com.ixvoro.local.news.ads.InterstitialTest.admob;
import static com.ixvoro.local.news.ads.InterstitialTest.args;
import static com.ixvoro.local.news.ads.InterstitialTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ixvoro.local.news.ads.InterstitialTest;
import com.ixvoro.local.news.host.AppHost;
import com.lanbelor.ads.test.ui.TestConfigActivity;
import com.renrafen.lib.statistical.StatisticalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ads.testing.AdTracker;

/**
 * D12: the test-config screen and the debug receiver of a debug build, through the start. A class
 * of its own: the ad SDK decides test mode once a process, when it is first created.
 */
@RunWith(RobolectricTestRunner.class)
public class TestConfigTest {
    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void d12_chosenTestConfigIsListedAndUsedByTheNextRequest() throws Exception {
        // a debug build: the ad SDK runs in test mode, where the test-config screen and the debug receiver work
        new AppHost().handle("debug");
        AppHost host = InterstitialTest.start(config(2, admob("adm-online")));
        File file = new File(app.getFilesDir(), "test_config.json");
        Files.write(file.toPath(), ("{\"status\":\"ok\",\"data\":{\"controller\":[{\"app_placement_id\":\"inter1\","
                + "\"conf_id\":\"77\",\"concurrent\":\"2\",\"ad\":[" + admob("adm-test") + "]}]}}").getBytes(StandardCharsets.UTF_8));

        // the user opens the screen and picks the file in the document picker it opens
        host.handle("start {\"component\":\"" + TestConfigActivity.class.getName() + "\"}");
        TestConfigActivity activity = (TestConfigActivity) host.top();
        host.handle("pick " + file);
        String preview = activity.previewFragment.contentView.getText().toString();
        assertTrue(preview, preview.startsWith("inter1 (conf_id 77)\n    50002 adm-test"));

        // the request goes out on the chosen config (a test build loads AdMob's own test unit in its place)
        List<Bundle> requests = new ArrayList<>();
        StatisticalManager.getInstance().setLogger((level, key, bundle) -> {
            if (key.equals("lib_ad_request")) requests.add(bundle);
        });
        host.call(CH, "interstitial", args("requestId", 1, "unitId", "inter1"));
        host.call(CH, "requestAd", args("requestId", 1, "type", 0));
        assertEquals(1, InterstitialAd.requests.size());
        assertEquals("77", requests.get(0).getString("conf_id"));
        InterstitialAd.requests.get(0).fill();
        host.settle();

        // the debug receiver: a test build can switch the ad cache off by broadcast; a loaded ad stays its request's
        host.handle("broadcast {\"action\":\"com.lanbelor.ads.test.global_configuration\",\"extras\":{\"disable_ads_cache\":true}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdTracker.getInstance().isCacheDisabledInTest());
        assertEquals(true, host.call(CH, "isAdLoad", args("requestId", 1, "type", 0))[0]);
        // with the cache off, of two requests of the unit the second is requested anew, not answered from the pool
        for (int id = 2; id <= 3; id++) {
            host.call(CH, "interstitial", args("requestId", id, "unitId", "inter1"));
            host.call(CH, "requestAd", args("requestId", id, "type", 0));
            assertEquals(id, InterstitialAd.requests.size());
            InterstitialAd.requests.get(id - 1).fill();
            host.settle();
        }
    }
}
