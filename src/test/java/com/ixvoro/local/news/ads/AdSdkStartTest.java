package com.ixvoro.local.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import ad.config.AdConfigManager;
import adinit.AdCallback;
import ads.adapter.AdPreferences;
import ads.error.AdError2;
import adserver.AdConfigServer;
import com.lanbelor.ads.utils.AdInitializer;
import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class AdSdkStartTest {
    static final String CH = "plugins.flutter.amber.ad";
    static final String CONFIG = "{\"config\":{\"status\":1,\"errno\":0,\"data\":{\"app_id\":1,\"controller\":[{\"conf_id\":\"c1\","
            + "\"app_placement_id\":\"u1\",\"ad\":[" + ad(50030, "amz") + "," + ad(50028, "fy") + "," + ad(50033, "un") + ","
            + ad(50022, "inm") + "," + ad(50001, "fb") + "," + ad(50003, AppLovinTest.KEY) + "]}]}},\"limit\":{}}";

    static String ad(int platform, String appId) {
        return "{\"platform_id\":" + platform + ",\"placement_id\":\"p" + platform + "\",\"placement_app_id\":\"" + appId + "\"}";
    }

    /** D1: initialized reads the config (bundled asset, then the server when due), starts every creator, completes once consent allows ads; an error answer keeps the config. */
    @Test
    public void d1_initializedStartsCreatorsAndCompletesOnceConsentAllowsAds() throws Exception {
        UserMessagingPlatform.consentRequired = true;
        UserMessagingPlatform.userConsents = false;
        AdConfigServer server = new AdConfigServer(CONFIG).useForApp();
        AppHost host = new AppHost();
        host.start(null);
        // first run: no saved copy, so the bundled asset (no units); then the server, never asked yet, so due
        assertEquals(Collections.emptyMap(), AdConfigManager.getInstance().loadConfig());
        assertEquals(true, host.call(CH, "initialized", Map.of("appId", "app1"))[0]);
        for (int i = 0; i < 200 && !"fb".equals(AdConfigManager.getInstance().getAppIdByPlatform(50001)); i++) host.settle();
        host.settle();
        assertEquals("fb", AdConfigManager.getInstance().getAppIdByPlatform(50001));
        // every registered creator's init ran and reported success to AbstractAdPlatformCreator
        List<Object> result = new ArrayList<>();
        AdInitializer.getInstance().initPlatforms(1, new AdCallback() {
            public void onInitStart() {}
            public void onInitSuccess(int id) {}
            public void onInitFailure(int id, AdError2 error) {}
            public void onInitComplete(List succeeded, List failed, List errors) {
                result.add(failed);
            }
        });
        // AppLovin's SDK starts on its own threads
        for (int i = 0; i < 200 && result.isEmpty(); i++) host.settle();
        assertEquals(Collections.singletonList(Collections.emptyList()), result);

        // consent required and refused: nothing reaches Dart
        assertEquals(true, host.call(CH, "isUmpPrivacyOptionsRequired", null)[0]);
        host.call(CH, "showConsentFormIfRequiredWhenReady", null);
        assertFalse(DartExecutor.toDart.contains(CH + " onInitializeCompleted null"));
        UserMessagingPlatform.userConsents = true;
        host.call(CH, "showConsentFormIfRequiredWhenReady", null);
        assertEquals(1, Collections.frequency(DartExecutor.toDart, CH + " onInitializeCompleted null"));
        // the privacy options form: the user withdraws
        UserMessagingPlatform.userConsents = false;
        host.call(CH, "showUmpPrivacyOptionsForm", null);
        assertFalse(UserMessagingPlatform.getConsentInformation(host.app).canRequestAds());

        // the server is asked again only once 3 hours have passed
        AdConfigManager.getInstance().fetchConfig("app1", null, null);
        AdPreferences.saveUpdateAdDataTime(host.app, System.currentTimeMillis() - 3 * 3600 * 1000 - 1000);
        AdConfigManager.getInstance().fetchConfig("app1", null, null);
        for (int i = 0; i < 200 && configListRequests(server) < 2; i++) host.settle();
        assertEquals(2, configListRequests(server));

        // D1: 3 hours later the server answers an error (no config for the app, no body): the config is kept, asked again at the next fetch
        for (int i = 0; i < 200 && AdConfigManager.getInstance().isFetchingOnline; i++) host.settle();
        AdConfigServer failing = new AdConfigServer("{\"limit\":{}}").useForApp();
        AdPreferences.saveUpdateAdDataTime(host.app, System.currentTimeMillis() - 3 * 3600 * 1000 - 1000);
        AdConfigManager.getInstance().fetchConfig("app1", null, null);
        for (int i = 0; i < 200 && (configListRequests(failing) < 1 || AdConfigManager.getInstance().isFetchingOnline); i++) host.settle();
        assertEquals("fb", AdConfigManager.getInstance().getAppIdByPlatform(50001));
        AdConfigManager.getInstance().fetchConfig("app1", null, null);
        for (int i = 0; i < 200 && configListRequests(failing) < 2; i++) host.settle();
        assertEquals(2, configListRequests(failing));
    }

    static long configListRequests(AdConfigServer server) {
        return server.requests.stream().filter(r -> r.startsWith("/Api/getConfigList")).count();
    }
}
