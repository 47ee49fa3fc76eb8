package com.ixvoro.local.news.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.test.ui.TestConfigActivity;
import ad.config.AdConfigManager;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.limit.LimitManager;
import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.statistical.privacy.PrivacyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import ad.stats.AdImpressionInfo;
import ad.track.AdEventReporter;
import ads.adapter.AdHolder;
import ads.banner.BannerAd;
import ads.config.BannerAdConfig;
import ads.controller.AdController;
import ads.tracking.AdEventTracker;
import ads.tracking.AdSampler;
import ad.base.AdHelper;
import ads.testing.AdTracker;
import adserver.AdConfigServer;
import java.net.URLDecoder;

/**
 * D11 (ad events with their parameters; impression values in Room and the user-value event past
 * its threshold; ad limits) and D12 (test-config screen, debug receiver, forced test configs).
 */
@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> events = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    @Before
    public void recordEvents() {
        GlobalConfig.getInstance().init(app);
        // A debug build: the ad SDK runs with test ads, where the test-config screen works.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The user agrees to data collection, as in the privacy dialog: ad-SDK events need it.
        PrivacyManager.getInstance().setUserAgreeAuthorizeDataCollection(app, true);
        StatisticalManager.getInstance().setLogger((level, key, bundle) -> {
            events.add(key);
            params.add(bundle);
        });
    }

    @After
    public void closeDatabase() {
        // The database and the limit manager are process singletons: the next test opens its own.
        LimitManager.instance = null;
        if (AdsDatabase.instance != null) {
            AdsDatabase.instance.close();
            AdsDatabase.instance = null;
        }
    }

    /** A banner shown on platform 50003 whose config gives it an eCPM. */
    private static BannerAd shownAd(double ecpm) {
        AdHolder host = (AdHolder) Proxy.newProxyInstance(AdHolder.class.getClassLoader(), new Class<?>[]{AdHolder.class},
                (proxy, method, args) -> method.getName().equals("getPlacementId") ? "unit-1" : null);
        BannerAdConfig config = new BannerAdConfig();
        config.adPlatformId = 50003;
        config.adTypeId = 2;
        config.amberAppId = "app-1";
        config.amberPlacementId = "unit-1";
        config.sdkPlacementId = "sdk-unit-1";
        config.ecpm = ecpm;
        AdController owner = (AdController) Proxy.newProxyInstance(AdController.class.getClassLoader(),
                new Class<?>[]{AdController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getAdConfig")) return config;
                    if (method.getName().equals("getUniqueChainId")) return "chain-7";
                    if (method.getName().equals("getHost")) return host;
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return type == double.class ? (Object) 0d : null;
                });
        return new BannerAd(owner);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void threshold_impressionValuesAddUpInRoomAndUserValueEventFiresOncePast() throws Exception {
        FirebaseRemoteConfig.remoteValues.put("user_value_piecewise", "[{\"event_name\":\"uv_top\",\"value_begin\":0,"
                + "\"value_end\":-1,\"report_begin\":0,\"report_end\":-1,\"value_threshold\":0.005,\"value_rate\":1,"
                + "\"multi_shots_rate\":1,\"single_event\":true,\"target_platforms\":[50003]}]");
        FirebaseRemoteConfig.getInstance().fetchAndActivate();
        AdEventReporter reporter = AdEventReporter.getInstance();
        reporter.start();

        reporter.addImpression(shownAd(3.0));
        shadowOf(reporter.handler.getLooper()).idle();
        assertFalse(events.contains("uv_top"));

        reporter.addImpression(shownAd(3.0));
        reporter.addImpression(shownAd(3.0));
        shadowOf(reporter.handler.getLooper()).idle();

        List<AdImpressionInfo> stored = Executors.newSingleThreadExecutor()
                .submit(() -> AdsDatabase.getInstance(app).getAdImpressionInfoDao().getAll()).get();
        assertEquals(3, stored.size());
        double sum = 0;
        for (AdImpressionInfo info : stored) sum += info.getValue();
        assertEquals(0.009, sum, 1e-9);
        assertEquals(1, events.stream().filter("uv_top"::equals).count());
        assertEquals(0.006, params.get(events.indexOf("uv_top")).getDouble("value"), 1e-9);
    }

    @Test
    public void limit_platformOverItsImpressionLimitIsSkippedUntilTheLimitEnds() throws Exception {
        LimitManager limits = LimitManager.getInstance(app);
        limits.applyPolicy("{\"status\":\"ok\",\"data\":{\"impression_limit\":{\"limit_status\":\"1\","
                + "\"impression_limit_time\":\"60000\",\"limit_count\":\"3\",\"limit_time\":\"3000\","
                + "\"limit_platform\":[\"50003\"]}}}", true);
        limits.start();

        limits.loadImpressionRecords();
        limits.loadImpressionRecords();
        assertFalse(limits.isLimited("50003"));
        limits.loadImpressionRecords();
        await(() -> limits.isLimited("50003"));
        assertFalse(limits.isLimited("50004"));
        assertTrue(events.contains("lib_ad_limit"));
        assertEquals("impression", params.get(events.indexOf("lib_ad_limit")).getString("reason"));

        Thread.sleep(3100);
        assertFalse(limits.isLimited("50003"));
    }

    @Test
    public void d11_requestFillImpressionClickAreReportedWithTheirParameters() throws Exception {
        try (AdConfigServer server = new AdConfigServer("{}").useForApp()) {
            BannerAd ad = shownAd(3.0);
            AdEventTracker tracker = new AdEventTracker(AdHelper.getOwnerController(ad), app);
            tracker.onAdRequest();
            tracker.onAdLoaded(false);
            tracker.onAdImpression();
            tracker.onAdClick();
            await(() -> server.requests.stream().anyMatch(q -> q.contains("_eventName=b_ad_click")));
            String impression = URLDecoder.decode(server.requests.stream()
                    .filter(q -> q.contains("_eventName=b_ad_impression")).findFirst().get(), "UTF-8");
            assertTrue(impression, impression.contains("ad_platform=50003") && impression.contains("ad_unit_id=unit-1")
                    && impression.contains("ad_placement_id=sdk-unit-1") && impression.contains("ad_unique_id=unit-1_chain-7"));
            // Request and fill go out only for the sampled tenth of users, then named sample_...
            String prefix = AdSampler.getInstance().isSampled() ? "sample_" : "";
            assertEquals(AdSampler.getInstance().isSampled(),
                    server.requests.stream().anyMatch(q -> q.contains("_eventName=" + prefix + "b_ad_request")));
        } finally {
            System.clearProperty("ad.config.server");
        }
    }

    @Test
    public void d12_chosenTestConfigIsListedAndUsedByTheNextRequest() throws Exception {
        assertTrue(AmberAdSdk.getInstance().isTestAd());
        File file = new File(app.getFilesDir(), "test_config.json");
        Files.write(file.toPath(), ("{\"status\":\"ok\",\"data\":{\"controller\":[{\"app_placement_id\":\"unit-test\","
                + "\"conf_id\":\"77\",\"ad\":[{\"platform_id\":50003,\"placement_id\":\"sdk-test-1\"}]}]}}").getBytes(StandardCharsets.UTF_8));

        TestConfigActivity activity = Robolectric.buildActivity(TestConfigActivity.class).setup().get();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        String preview = activity.previewFragment.contentView.getText().toString();
        assertTrue(preview, preview.startsWith("unit-test (conf_id 77)\n    50003 sdk-test-1"));

        ControllerData[] used = new ControllerData[1];
        AdConfigManager.getInstance().notifyCallback("unit-test", new AdConfigManager.AdConfigCallback() {
            public void onSuccess2(ControllerData data) { used[0] = data; }
            public void onFailed(String msg) { }
        });
        assertEquals("77", used[0].getConfigId());
        assertEquals("sdk-test-1", used[0].getAdList().get(0).getPlacementId());

        // the debug receiver: a test build can switch the ad cache off by broadcast
        AdTracker.getInstance().registerDebugReceiver();
        app.sendBroadcast(new Intent("com.lanbelor.ads.test.global_configuration").setPackage(app.getPackageName())
                .putExtra("disable_ads_cache", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdTracker.getInstance().isCacheDisabledInTest());
    }
}
