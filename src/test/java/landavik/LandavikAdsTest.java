package landavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import adserver.LandavikAdServer;
import com.lanbelor.ads.avazusdk.LandavikSdk;
import com.lanbelor.ads.avazusdk.R;
import com.lanbelor.ads.avazusdk.banner.AdSize;
import com.lanbelor.ads.avazusdk.banner.AdView;
import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdError;
import com.lanbelor.ads.avazusdk.base.AdListener;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialActivity;
import com.lanbelor.ads.avazusdk.interstitial.InterstitialAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAd;
import com.lanbelor.ads.avazusdk.nativeads.NativeAdViewBinder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ads.flow.FlowAdsTest;
import com.ixvoro.local.news.host.AppHost;
import landavik.web.AdClickHandler;

/** D9: Landavik banner, native and interstitial from the ad server stand-in, and a click's redirects. */
@RunWith(RobolectricTestRunner.class)
public class LandavikAdsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<String> events = new ArrayList<>();
    private LandavikAdServer server;

    private final AdListener recorder = new AdListener() {
        public void onAdRequest(Ad ad) { events.add("request"); }
        public void onAdLoadSuccess(Ad ad) { events.add("loaded"); }
        public void onAdLoadFailure(Ad ad, AdError e) { events.add("failed " + e.getErrorMessage()); }
        public void onAdShow(Ad ad) { events.add("show"); }
        public void onAdClicked(Ad ad) { events.add("clicked"); }
        public void onAdClose(Ad ad) { events.add("close"); }
    };

    @Before
    public void startServer() throws Exception {
        server = new LandavikAdServer(new String(getClass().getResourceAsStream("/landavik/ads.json").readAllBytes(), StandardCharsets.UTF_8)).useForApp();
        LandavikSdk.initSdk("android-1", "", "", 0);
    }

    @After
    public void stopServer() {
        server.close();
        System.clearProperty("landavik.ad.server");
    }

    @Test
    public void d9_bannerLoadsFromServerAndShows() throws Exception {
        AdView banner = new AdView(app, "lav-app", "lav-banner", AdSize.BANNER_HEIGHT_50);
        banner.setAdListener(recorder);
        banner.loadAd();
        await("loaded");
        assertEquals("[request, loaded]", events.toString());
        assertEquals("Puzzle Quest", ((TextView) banner.findViewById(R.id.titleView)).getText().toString());
    }

    @Test
    public void d9_bannerDestroyedWhileLoadingStaysEmpty() throws Exception {
        AdView banner = new AdView(app, "lav-app", "lav-banner", AdSize.BANNER_HEIGHT_50);
        banner.setAdListener(recorder);
        banner.loadAd();
        banner.destroy();
        // once a banner asked after it has loaded, the destroyed banner's answer has arrived too
        AdView next = new AdView(app, "lav-app", "lav-banner", AdSize.BANNER_HEIGHT_50);
        next.setAdListener(recorder);
        next.loadAd();
        await("loaded");
        assertEquals(0, banner.getChildCount());
    }

    @Test
    public void d9_nativeLoadsFromServerAndShows() throws Exception {
        NativeAdViewBinder binder = new NativeAdViewBinder.Builder(R.layout.fragment_interstitial_style_pic)
                .titleId(R.id.titleView).bodyId(R.id.descView).iconId(R.id.iconView).mediaId(R.id.smallCoverView).build();
        NativeAd ad = new NativeAd(app, "lav-app", "lav-native", binder);
        ad.setAdListener(recorder);
        ad.loadAd();
        await("loaded");
        View view = ad.createAdView(new FrameLayout(app));
        ad.renderAdView(view);
        assertEquals("River Run", ((TextView) view.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Endless runner", ((TextView) view.findViewById(R.id.descView)).getText().toString());
    }

    @Test
    public void d9_placementWithoutAdFailsWithServerMessage() throws Exception {
        InterstitialAd ad = new InterstitialAd(app, "lav-app", "lav-none");
        ad.setAdListener(recorder);
        ad.loadAd();
        await("failed no fill");
        assertFalse(ad.show());
    }

    @Test
    public void d9_interstitialLoadsFromServerAndOpensActivity() throws Exception {
        InterstitialActivity activity = showInterstitial();
        await("show");
        assertEquals("Sky Farm", ((TextView) activity.findViewById(R.id.titleView)).getText().toString());
        assertEquals("Get it", activity.actionButton.getText().toString());
        activity.closeButton.performClick();
        await("close");
    }

    @Test
    public void d9_clickFollowsRedirectsToStoreLink() throws Exception {
        InterstitialActivity activity = showInterstitial();
        AdClickHandler.webViews.clear();
        activity.actionButton.performClick();
        await("clicked");
        new AppHost().playWebViews();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.skyfarm", store.getDataString());
    }

    @Test
    public void d9_landavikBannerNativeAndInterstitialLoadThroughTheAdChainAndShow() throws Exception {
        AppHost host = FlowAdsTest.startWithAds(FlowAdsTest.unit("unit-b", 50017, "lav-banner", null),
                FlowAdsTest.unit("unit-n", 50017, "lav-native", null), FlowAdsTest.unit("unit-i", 50017, "lav-inter", null));
        View banner = FlowAdsTest.view(host, "bannerview", 7, "{\"unitId\":\"unit-b\",\"bannerSize\":1001,\"placeHolder\":false}");
        assertTrue(AppHost.describe(banner), AppHost.describe(banner).contains("'Puzzle Quest'"));
        View nativeAd = FlowAdsTest.view(host, "native", 8, "{\"unitId\":\"unit-n\",\"placeHolder\":false}");
        assertTrue(AppHost.describe(nativeAd), AppHost.describe(nativeAd).contains("River Run' 'Endless runner' 'Play'"));

        host.call("plugins.flutter.amber.ad", "interstitial", AppHost.parse("{\"requestId\":1,\"unitId\":\"unit-i\"}"));
        host.call("plugins.flutter.amber.ad", "requestAd", AppHost.parse("{\"requestId\":1,\"type\":3}"));
        FlowAdsTest.awaitDart("plugins.flutter.amber.ad onLoaded {id=1", host);
        host.call("plugins.flutter.amber.ad", "show", AppHost.parse("{\"requestId\":1,\"type\":3}"));
        host.startActivities();
        assertEquals("Sky Farm", ((TextView) host.top().findViewById(R.id.titleView)).getText().toString());
        host.handle("back"); // the back key ends in the activity's own finish(), which sends the close
        FlowAdsTest.awaitDart("plugins.flutter.amber.ad onClose", host);
    }

    private InterstitialActivity showInterstitial() throws Exception {
        InterstitialAd ad = new InterstitialAd(app, "lav-app", "lav-inter");
        ad.setAdListener(recorder);
        ad.loadAd();
        await("loaded");
        assertTrue(ad.show());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 250 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events.toString(), events.contains(event));
    }
}
