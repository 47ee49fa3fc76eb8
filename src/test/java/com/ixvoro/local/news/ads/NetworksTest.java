package com.ixvoro.local.news.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.ads.AdError;
import com.facebook.biddingkit.facebook.bidder.FacebookBidder;
import com.facebook.biddingkit.gen.BidWithNotification;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;
import com.lanbelor.ads.bidding.BestEcpmCache;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.limit.LimitManager;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdView;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.unity3d.ads.UnityAds;

import adserver.AdConfigServer;
import adserver.AdServerStandIn;
import adserver.UnityBidServer;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** D7: each registered network's interstitial (Amazon: banner) through the plugin, on its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    static final String CH = "plugins.flutter.amber.ad";
    /** One config for every test: the ad SDK keeps the config it fetched for the whole process. */
    static final String CONFIG = "{\"config\":{\"status\":\"0\",\"errno\":0,\"data\":{\"app_id\":1,\"controller\":["
            + unit("u_admob", 1, ad(50044, "gam_inter", 2.5))
            + "," + unit("u_fb", 1, ad(50001, "fb_inter", 3.0))
            + "," + unit("u_fbbid", 9, ad(50044, "gam_fb", 3.0) + "," + ad(50001, "fb_bid", 0))
            + "," + unit("u_fbhold", 11, ad(50044, "gam_hold", 3.0) + "," + ad(50001, "fb_hold", 0))
            + "," + unit("u_unity", 1, ad(50033, "unity_inter", 1.5))
            + "," + unit("u_unitybid", 5, ad(50036, "unity_bid", 0) + "," + ad(50044, "gam_floor", 2.0))
            + "," + unit("u_inmobi", 1, ad(50022, "1234", 1.2))
            + "," + unit("u_inmobibid", 9, ad(50041, "5678", 0))
            + "," + unit("u_amazon", 9, ad(50030, "aps_slot", 0))
            + "," + unit("u_fyber", 1, ad(50028, "fy_spot", 1.3))
            + "," + unit("u_mintegral", 1, ad(50048, "mtg_inter", 1.0) + "," + ad(50044, "gam_mtg", 2.0))
            + "," + unit("u_admixer", 1, ad(50025, "inter_native", 0))
            + "," + unit("u_admixer_none", 1, ad(50025, "none", 0))
            + "]}},\"limit\":{}}";
    static AdServerStandIn sdkServer;
    static UnityBidServer bidServer;
    AppHost host;
    int requestId;

    static String unit(String unit, int loadMethod, String ads) {
        return "{\"conf_id\":\"c-" + unit + "\",\"app_placement_id\":\"" + unit + "\",\"concurrent\":\"" + loadMethod
                + "\",\"timeout\":\"15\",\"ad\":[" + ads + "]}";
    }

    static String ad(int platform, String placement, double ecpm) {
        return "{\"platform_id\":" + platform + ",\"placement_id\":\"" + placement + "\",\"placement_app_id\":\"app-" + platform
                + "\",\"extra_data\":{\"ecpm\":" + ecpm + "}}";
    }

    static Map<String, Object> args(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }

    /** The app started and the ad SDK initialised from Dart, in a region without consent (UMP). */
    void start() throws Exception {
        if (sdkServer == null) {
            new AdConfigServer(CONFIG).useForApp();
            sdkServer = new AdServerStandIn(new File(getClass().getResource("/sdk").toURI())).start();
            bidServer = new UnityBidServer(2.75, "unity-markup").useForApp();
        }
        UserMessagingPlatform.consentRequired = false;
        host = new AppHost();
        host.start(null);
        host.call(CH, "initialized", args("appId", "app1", "showLog", true));
        settle(30);
    }

    void settle(int rounds) {
        for (int i = 0; i < rounds; i++) host.settle();
    }

    @After
    public void closeDatabase() {
        // The ad SDK's database and limit manager are process singletons on this test's application.
        LimitManager.instance = null;
        if (AdsDatabase.instance != null) {
            AdsDatabase.instance.close();
            AdsDatabase.instance = null;
        }
    }

    /** Dart asks for an interstitial of the unit; returns its request id. */
    int request(String unitId) {
        int id = ++requestId;
        host.call(CH, "interstitial", args("requestId", id, "unitId", unitId));
        host.call(CH, "requestAd", args("requestId", id, "type", 3));
        settle(10);
        return id;
    }

    void assertLoaded(int id, String placement, double price) {
        settle(10);
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.contains(CH + " onLoaded {id=" + id + ", type=0}"));
        assertEquals(price, BestEcpmCache.getInstance().bestEcpmMap.get(placement), 1e-9);
    }

    /** The network's error reached the request chain as the ad's load failure. */
    void assertFailed(String codeAndMessage) {
        settle(10);
        assertTrue(codeAndMessage, ShadowLog.getLogsForTag("AdSdk").stream()
                .anyMatch(l -> l.msg.contains("onAdLoadFailure:" + codeAndMessage)));
    }

    @Test
    public void d7_admobInterstitialLoadsWithEcpmAndReportsLoadError() throws Exception {
        start();
        int id = request("u_admob");
        last(InterstitialAd.requests).fill();
        assertLoaded(id, "gam_inter", 2.5);
        request("u_admob");
        last(InterstitialAd.requests).fail(new LoadAdError(3, "No fill"));
        assertFailed("3,No fill");
    }

    @Test
    public void d7_facebookBidOutbidsTheChainInBiddingMatcherAndStandardAdReportsError() throws Exception {
        start();
        DartExecutor.toDart.clear();
        int id = request("u_fbbid");
        // a bidding load method loads the chain at once; the matcher holds the filled AdMob ad, first in the chain, while the bid is open
        last(InterstitialAd.requests).fill();
        settle(10);
        assertFalse(DartExecutor.toDart.toString(), DartExecutor.toDart.toString().contains("onLoaded"));
        last(FacebookBidder.requests).respond(new BidWithNotification("fb_bid", "payload", 420));
        settle(10);
        com.facebook.ads.InterstitialAd fb = last(com.facebook.ads.InterstitialAd.requests);
        assertEquals("fb_bid", fb.getPlacementId());
        fb.respond(null);
        assertLoaded(id, "fb_bid", 4.2);

        request("u_fb");
        last(com.facebook.ads.InterstitialAd.requests).respond(new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
        assertFailed("1001,No fill");
    }

    /** Load method 11 holds the Facebook bid after its result; it loads its creative once the rest of the chain has failed. */
    @Test
    public void d7_facebookBidHeldInBiddingMatcherOpensWhenTheChainFails() throws Exception {
        start();
        request("u_fbhold");
        int creatives = com.facebook.ads.InterstitialAd.requests.size();
        last(FacebookBidder.requests).respond(new BidWithNotification("fb_hold", "payload", 420));
        settle(10);
        assertEquals(creatives, com.facebook.ads.InterstitialAd.requests.size());
        last(InterstitialAd.requests).fail(new LoadAdError(3, "No fill"));
        settle(10);
        assertEquals(creatives + 1, com.facebook.ads.InterstitialAd.requests.size());
        assertEquals("fb_hold", last(com.facebook.ads.InterstitialAd.requests).getPlacementId());
    }

    @Test
    public void d7_unityBidTakesPartInBiddingMatcherAndStandardAdReportsError() throws Exception {
        start();
        int id = request("u_unitybid");
        settle(30);
        UnityAds.Load load = last(UnityAds.loads);
        assertEquals("unity_bid", load.placementId);
        load.fill();
        assertLoaded(id, "unity_bid", 2.75);
        assertEquals("/win", last(bidServer.requests));
        // the user closes the shown bid ad
        host.call(CH, "show", args("requestId", id, "type", 3));
        host.handle("network unity close");
        settle(10);
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.contains(CH + " onClose {id=" + id + ", type=0}"));

        request("u_unity");
        last(UnityAds.loads).fail(UnityAds.UnityAdsLoadError.NO_FILL, "No fill");
        assertFailed("-1,No fill");
    }

    @Test
    public void d7_inmobiBidLoadsWithItsPriceAndInterstitialReportsError() throws Exception {
        start();
        int id = request("u_inmobibid");
        last(InMobiInterstitial.requests).fetched(new AdMetaInfo(1.75, "creative-1"));
        assertLoaded(id, "5678", 1.75);

        request("u_inmobi");
        last(InMobiInterstitial.requests).fetchFailed(new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL, "No fill"));
        assertFailed("-1,NO_FILL No fill");
    }

    /** Amazon bids for banners only (a banner view); the price of a won bid is looked up in aps_price_points.json. */
    @Test
    public void d7_amazonBannerBidLoadsAtItsPricePointAndUnknownPointAndBidErrorAreReported() throws Exception {
        start();
        requestBanner(7);
        DTBAdRequest bid = last(DTBAdRequest.requests);
        assertEquals(320, bid.getSizes().get(0).getWidth());
        bid.respond(new DTBAdResponse("pp2", "bid-info-1"));
        settle(10);
        DTBAdView view = last(DTBAdView.fetches);
        assertEquals("bid-info-1", view.getBidInfo());
        view.load();
        settle(10);
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.contains(CH + "/bannerview/7 onLoaded null"));
        assertEquals(1.0, BestEcpmCache.getInstance().bestEcpmMap.get("aps_slot"), 1e-9);

        requestBanner(8);
        last(DTBAdRequest.requests).respond(new DTBAdResponse("pp9", "bid-info-2"));
        assertFailed("-1,Amazon bid failed: failed to find APS price point for key pp9");
        requestBanner(9);
        last(DTBAdRequest.requests).fail(new com.amazon.device.ads.AdError(com.amazon.device.ads.AdError.ErrorCode.NO_FILL, "No fill"));
        assertFailed("-1,Amazon bid failed: NO_FILL No fill");
    }

    void requestBanner(int viewId) {
        host.engine().getPlatformViewRegistry().create(CH + "/bannerview", host.launcher.get(), viewId,
                args("unitId", "u_amazon", "bannerSize", 1001, "placeHolder", false));
        host.call(CH + "/bannerview/" + viewId, "requestAd", null);
    }

    /** Fyber's own SDK, offline here: its failed request reaches the chain as the ad's load failure. */
    @Test
    public void d7_fyberInterstitialReportsTheSdksFailedRequest() throws Exception {
        start();
        request("u_fyber");
        // the SDK answers on its own threads: offline its init fails, and so does the request
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("AdSdk").stream().noneMatch(l -> l.msg.contains("onAdLoadFailure:-1,Invalid App Id")); i++) {
            Thread.sleep(100);
            host.settle();
        }
        assertFailed("-1,Invalid App Id");
    }

    /** Mintegral's creator forwards consent and do-not-track only; it builds no ad, so a chain passes over it. */
    @Test
    public void d7_mintegralTakesConsentAndIsPassedOverInAChain() throws Exception {
        start();
        assertEquals(1, MBridgeSDKFactory.getMBridgeSDK().consentStatus);
        assertFalse(MBridgeSDKFactory.getMBridgeSDK().doNotTrack);
        int id = request("u_mintegral");
        last(InterstitialAd.requests).fill();
        assertLoaded(id, "gam_mtg", 2.0);
    }

    @Test
    public void d7_admixerInterstitialLoadsFromSdkServerWithAdPriceAndReportsError() throws Exception {
        start();
        int id = request("u_admixer");
        settle(30);
        assertLoaded(id, "inter_native", 1.5);
        request("u_admixer_none");
        settle(30);
        assertFailed("124,124");
    }
}
