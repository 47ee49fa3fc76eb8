package com.ixvoro.local.news.events;

import static com.ixvoro.local.news.ads.InterstitialTest.CH;
import static com.ixvoro.local.news.ads.InterstitialTest.admob;
import static com.ixvoro.local.news.ads.InterstitialTest.args;
import static com.ixvoro.local.news.ads.InterstitialTest.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvoro.local.news.ads.InterstitialTest;
import com.ixvoro.local.news.host.AppHost;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.StatisticalManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import ad.stats.AdImpressionInfo;
import cn.thinkingdata.analytics.TDAnalytics;
import io.flutter.embedding.engine.dart.DartExecutor;

/**
 * D11 (ad events with their parameters, impression values in Room, the user-value event past its
 * threshold, ad limits), through the start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    /** Requests "inter1" as ID through the plugin; the ad that fills is shown, clicked and closed. */
    private static void requestAndShow(AppHost host, int id) throws Exception {
        int before = InterstitialAd.requests.size();
        host.call(CH, "interstitial", args("requestId", id, "unitId", "inter1"));
        host.call(CH, "requestAd", args("requestId", id, "type", 0));
        if (InterstitialAd.requests.size() == before) return;
        InterstitialAd ad = InterstitialAd.requests.get(before).fill();
        host.settle();
        host.call(CH, "show", args("requestId", id, "type", 0));
        ad.click();
        ad.dismiss();
        host.handle("wait 0.5");
    }

    private List<AdImpressionInfo> storedImpressions() throws Exception {
        return Executors.newSingleThreadExecutor()
                .submit(() -> AdsDatabase.getInstance(app).getAdImpressionInfoDao().getAll()).get();
    }

    @Test
    public void d11_shownAdsRecordEventsValuesAndTheUserValueEventAndAPlatformOverItsLimitIsSkipped() throws Exception {
        FirebaseRemoteConfig.remoteValues.put("user_value_piecewise", "[{\"event_name\":\"uv_top\",\"value_begin\":0,"
                + "\"value_end\":-1,\"report_begin\":0,\"report_end\":-1,\"value_threshold\":0.005,\"value_rate\":1,"
                + "\"multi_shots_rate\":1,\"single_event\":true,\"target_platforms\":[50002]}]");
        // the user opted out of data sale (as the do-not-sell dialog stores it)
        StatisticalLibPreference.setUserDoNotSellState(app, true);
        // two impressions within a minute limit AdMob (50002) for 3 s
        AppHost host = InterstitialTest.start(config(2, admob("adm-1", 3.0)).replace("\"limit\":{}",
                "\"limit\":{\"status\":\"ok\",\"data\":{\"impression_limit\":{\"limit_status\":\"1\",\"impression_limit_time\":"
                        + "\"60000\",\"limit_count\":\"2\",\"limit_time\":\"3000\",\"limit_platform\":[\"50002\"]}}}"));
        assertTrue(TDAnalytics.events.toString(), TDAnalytics.events.stream()
                .anyMatch(e -> e.startsWith("lib_mediation_initialize ") && e.contains("\"do_not_sell\":\"0_1\"")));
        StatisticalManager.getInstance().setLogger((level, key, bundle) -> {
            events.add(key);
            params.add(bundle);
        });

        requestAndShow(host, 1);
        assertTrue(events.toString(), events.containsAll(Arrays.asList("lib_ad_request", "lib_ad_fill", "lib_ad_show",
                "bi_ad_impression", "ecpm_user_ad_value_new", "lib_ad_close")));
        Bundle fill = params.get(events.indexOf("lib_ad_fill"));
        assertEquals("adm-1", fill.getString("placement_id"));
        assertEquals("inter1", fill.getString("unit_id"));
        assertEquals(3.0, params.get(events.indexOf("ecpm_user_ad_value_new")).getDouble("value"), 1e-9);
        String impression = URLDecoder.decode(InterstitialTest.server.requests.stream()
                .filter(q -> q.contains("_eventName=i_ad_impression")).findFirst().get(), "UTF-8");
        assertTrue(impression, impression.contains("ad_platform=50002") && impression.contains("ad_placement_id=adm-1"));
        assertTrue(InterstitialTest.server.requests.stream().anyMatch(q -> q.contains("_eventName=i_ad_click")));
        assertTrue(!events.contains("uv_top"));

        // the second impression passes the threshold and the limit
        requestAndShow(host, 2);
        assertEquals(1, events.stream().filter("uv_top"::equals).count());
        assertEquals(0.006, params.get(events.indexOf("uv_top")).getDouble("value"), 1e-9);
        assertEquals("impression", params.get(events.indexOf("lib_ad_limit")).getString("reason"));

        DartExecutor.toDart.clear();
        requestAndShow(host, 3);
        assertEquals(2, InterstitialAd.requests.size());
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.toString().contains("onError"));

        Thread.sleep(3100);
        requestAndShow(host, 4);
        assertEquals(3, InterstitialAd.requests.size());
        List<AdImpressionInfo> stored = storedImpressions();
        assertEquals(3, stored.size());
        double sum = 0;
        for (AdImpressionInfo info : stored) sum += info.getValue();
        assertEquals(0.009, sum, 1e-9);
        // one user-value event a threshold
        assertEquals(1, events.stream().filter("uv_top"::equals).count());
    }
}
