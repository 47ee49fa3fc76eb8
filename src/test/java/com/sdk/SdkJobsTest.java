package com.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.sdk.api.AdSdk;
import com.sdk.api.BannerView;
import com.sdk.api.CommonAdView;
import com.sdk.api.IncentiveVideoAd;
import com.sdk.api.InterstitialAd;
import com.sdk.api.InterstitialAdListener;
import com.sdk.imp.IncentiveVideoPlayActivity;
import com.sdk.imp.InterstitialActivity;
import com.sdk.imp.VideoAdDetailActivity;
import com.sdk.imp.webview.MarketAppWebActivity;
import com.sdk.api.NativeAd;
import com.sdk.api.ResourceIds;
import com.sdk.api.VideoCardAd;
import adserver.AdServerStandIn;
import com.sdk.utils.GdprDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** D10: the own ad SDK's jobs through its public API, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WebViewPageLoadShadow.class)
public class SdkJobsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private AdServerStandIn server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        AdSdk.enableLog();
        server = new AdServerStandIn(new File(getClass().getResource("/sdk").toURI())).start();
        AdSdk.init(app, "pub", true, false);
        await(() -> AdSdk.isEUUser(app, false) && !AdSdk.isPersonalizationEnabled(app, true));
        host = Robolectric.buildActivity(Activity.class).setup().get();
        showWindow(host);
        // Plays the media engine: every video source is a 5 s clip that prepares at once.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
    }

    /** Plays the window manager: Robolectric leaves the activity's window app-invisible (GONE). */
    static void showWindow(Activity activity) throws Exception {
        Object root = activity.getWindow().getDecorView().getViewRootImpl();
        root.getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root, true);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Plays the display: the video view's texture becomes available. */
    static void showSurface(View videoCard) {
        android.view.TextureView viewer = videoCard.findViewById(ResourceIds.id.brand_vc_mp4_viewer);
        viewer.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 1280, 720);
    }

    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void d10_consentSetInDialogReadBackThroughProvider() {
        AdSdk.showGdprDialog(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<GdprDialogActivity> dialog = Robolectric.buildActivity(GdprDialogActivity.class, intent).setup();
        dialog.get().findViewById(ResourceIds.id.tv_agree).performClick();
        dialog.pause().stop().destroy();
        assertTrue(AdSdk.isPersonalizationEnabled(app, false));
        assertTrue(AdSdk.isGdprDialogShowed(app, false));
    }

    @Test
    public void d10_bannerLoadsIntoWebView() {
        final List<String> events = new ArrayList<>();
        BannerView banner = new BannerView(host);
        host.setContentView(banner);
        banner.setPosId("banner");
        banner.setBannerAdListener(new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView v, int percent) { events.add("loaded"); }
            public void onBannerFailed(BannerView v, int errCode) { events.add("failed " + errCode); }
            public void onBannerClicked(BannerView v) { events.add("clicked"); }
            public void onBannerPrepared(BannerView v) { }
            public void onBannerImpression(BannerView v) { events.add("impression"); }
        });
        banner.loadAd();
        await(() -> banner.getChildCount() > 0);
        WebView web = (WebView) banner.getChildAt(0);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("example.org/landing"));
        await(() -> events.contains("impression"));
        assertTrue(events.toString(), events.contains("loaded"));
        // A tap on the banner's link opens the landing page in the in-app browser (mt_type 3).
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/landing");
        await(() -> events.contains("clicked"));
        Intent page = shadowOf(host).getNextStartedActivity();
        MarketAppWebActivity browser = Robolectric.buildActivity(MarketAppWebActivity.class, page).setup().get();
        assertEquals("https://example.org/landing", shadowOf((WebView) browser.findViewById(ResourceIds.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void d10_bannerWithoutPosIdReportsFailureToBannerListener() {
        final List<String> events = new ArrayList<>();
        BannerView banner = new BannerView(host);
        banner.setBannerAdListener(new BannerView.BannerListener() {
            public void onBannerLoaded(BannerView v, int percent) { events.add("loaded"); }
            public void onBannerFailed(BannerView v, int errCode) { events.add("failed " + errCode); }
            public void onBannerClicked(BannerView v) { }
            public void onBannerPrepared(BannerView v) { }
            public void onBannerImpression(BannerView v) { }
        });
        banner.loadAd();
        await(() -> !events.isEmpty());
        assertEquals("[failed 129]", events.toString());
    }

    @Test
    public void d10_nativeRegistersViewAndReportsImpression() {
        final List<String> events = new ArrayList<>();
        final NativeAd ad = new NativeAd("native");
        ad.setListener(new NativeAd.NativeListener() {
            public void onAdLoaded(NativeAd a) { events.add("loaded"); }
            public void onFailed(int errorCode) { events.add("failed " + errorCode); }
        });
        ad.setImpressionListener(new NativeAd.NativeImpressionListener() {
            public void onAdImpression() { events.add("impression"); }
            public void onAdClick() { events.add("click"); }
        });
        ad.load();
        await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        assertEquals("Sample app", ad.getTitle());
        View view = View.inflate(host, ResourceIds.layout.common_native_ad_layout, null);
        host.setContentView(view);
        ad.registerViewForInteraction(view);
        await(() -> events.contains("impression") && server.received("/report?ac=view&posid=native"));
    }

    @Test
    public void d10_vastCardParsesServedVastAndReportsTracking() {
        final List<String> events = new ArrayList<>();
        VideoCardAd card = new VideoCardAd(host, "card", null);
        card.load(new VideoCardAd.VideoCardAdLoadListener() {
            public void onLoadSuccess(View view, int orientation, int pcache) {
                events.add("loaded " + orientation);
                host.setContentView(view);
            }
            public void onFailed(int errorCode) { events.add("failed " + errorCode); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[loaded 0]", events.toString());
        assertEquals("Sample app", card.getVastAgent().getModel().getAdTitle());
        showSurface(card.getSplashView());
        await(() -> server.received("/track?e=impression") && server.received("/track?e=midpoint") && server.received("/track?e=complete"));
    }

    @Test
    public void d10_vastCardTakesMillisecondDurationAndSkipsUntypedMediaFile() {
        final List<String> events = new ArrayList<>();
        VideoCardAd card = new VideoCardAd(host, "card_ms", null);
        card.load(new VideoCardAd.VideoCardAdLoadListener() {
            public void onLoadSuccess(View view, int orientation, int pcache) { events.add("loaded " + orientation); }
            public void onFailed(int errorCode) { events.add("failed " + errorCode); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[loaded 0]", events.toString());
        assertEquals(5000, card.getVastAgent().getModel().getDuration());
    }

    @Test
    public void d10_vastCardLoadedOrPreloadedOfflineReportsNoNetworkToItsListener() {
        final List<String> events = new ArrayList<>();
        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new VideoCardAd(host, "card", null).load(new VideoCardAd.VideoCardAdLoadListener() {
            public void onLoadSuccess(View view, int orientation, int pcache) { events.add("loaded"); }
            public void onFailed(int errorCode) { events.add("load failed " + errorCode); }
        });
        await(() -> !events.isEmpty());
        new VideoCardAd(host, "card", null).preload(new VideoCardAd.VideoCardAdPreloadListener() {
            public void onLoadSuccess(int successCount) { events.add("preloaded"); }
            public void onFailed(int errorCode) { events.add("preload failed " + errorCode); }
        });
        await(() -> events.size() > 1);
        assertEquals("[load failed 115, preload failed 115]", events.toString());
    }

    @Test
    public void d10_interstitialOfEachShowTypeShowsInInterstitialActivity() {
        for (final String posId : new String[]{"inter_native", "inter_html", "inter_vast"}) {
            final List<String> events = new ArrayList<>();
            InterstitialAd ad = new InterstitialAd(host, posId);
            ad.setRequestMode(2);
            ad.setBannerNeedPrepareView(false);
            ad.setInterstitialAdListener(new InterstitialAdListener() {
                public void onAdLoaded() { events.add("loaded"); }
                public void onAdLoadFailed(int errorCode) { events.add("failed " + errorCode); }
                public void onAdDisplayed() { events.add("displayed"); }
                public void onAdClicked() { events.add("clicked"); }
                public void onAdDismissed() { events.add("dismissed"); }
            });
            ad.loadAd();
            await(() -> !events.isEmpty());
            assertEquals(posId, "[loaded]", events.toString());
            ad.prepareLoad();
            await(() -> !posId.equals("inter_html") || find(ad.adView, WebView.class) != null);
            assertTrue(posId, ad.isReady());
            events.clear();
            ad.showAd();
            Intent intent = shadowOf(host).getNextStartedActivity();
            assertEquals(InterstitialActivity.class.getName(), intent.getComponent().getClassName());
            ActivityController<InterstitialActivity> shown = Robolectric.buildActivity(InterstitialActivity.class, intent).setup();
            CommonAdView adView = shown.get().adView;
            assertTrue(posId, adView.isShown() && adView.getChildCount() > 0);
            Class<?> shows = posId.equals("inter_native") ? com.sdk.imp.GifImageView.class
                    : posId.equals("inter_html") ? WebView.class : com.sdk.imp.player.Mp4Viewer.class;
            assertTrue(posId, find(adView, shows).isShown());
            shown.pause().stop().destroy();
            assertEquals(posId, "[displayed, dismissed]", events.toString());
        }
    }

    @Test
    public void d10_commonAdViewLoadsAgainAfterALoad() {
        final List<String> events = new ArrayList<>();
        CommonAdView view = new CommonAdView(host);
        view.setPosId("inter_native");
        view.setRequestMode(2);
        view.setCommonAdLoadListener(new CommonAdView.CommonLoadListener() {
            public void onAdLoaded(CommonAdView v) { events.add("loaded"); }
            public void onAdFailed(CommonAdView v, int errCode) { events.add("failed " + errCode); }
            public void onAdImpression() { }
            public void onAdClicked() { }
        });
        view.loadAd();
        await(() -> !events.isEmpty());
        view.loadAd();
        await(() -> events.size() > 1);
        assertEquals("[loaded, loaded]", events.toString());
    }

    @Test
    public void d10_incentiveVideoReachesItsEndCard() throws Exception {
        final List<String> events = new ArrayList<>();
        IncentiveVideoAd ad = new IncentiveVideoAd(host, "incentive");
        ad.setIncentiveVideoAdListener(new IncentiveVideoAd.IncentiveVideoAdListener() {
            public void onAdLoaded(int rstType) { events.add("loaded"); }
            public void onAdLoadFailed(int rstType) { events.add("failed " + rstType); }
            public void onAdShow() { events.add("show"); }
            public void onViewShowFail(String reason) { events.add("showFail"); }
            public void onFinished() { events.add("finished"); }
        });
        ad.load();
        await(() -> !events.isEmpty());
        assertTrue(ad.show());
        ActivityController<IncentiveVideoPlayActivity> play =
                Robolectric.buildActivity(IncentiveVideoPlayActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        showWindow(play.get());
        showSurface(ad.getAdView());
        await(() -> events.contains("finished"));
        assertEquals("[loaded, show, finished]", events.toString());
        Intent endCard = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoAdDetailActivity.class.getName(), endCard.getComponent().getClassName());
        VideoAdDetailActivity detail = Robolectric.buildActivity(VideoAdDetailActivity.class, endCard).setup().get();
        assertEquals("Sample app", ((android.widget.TextView) detail.findViewById(ResourceIds.id.tv_title)).getText().toString());
    }

    @Test
    public void d10_endCardClosesWithoutAdListener() {
        VideoAdDetailActivity detail = openEndCard("card");
        detail.findViewById(ResourceIds.id.iv_close).performClick();
        assertTrue(detail.isFinishing());
    }

    /** Loads the card of posId and opens its end card (resumed) with no listeners. */
    private VideoAdDetailActivity openEndCard(String posId) {
        final List<String> events = new ArrayList<>();
        VideoCardAd card = new VideoCardAd(host, posId, null);
        card.load(new VideoCardAd.VideoCardAdLoadListener() {
            public void onLoadSuccess(View view, int orientation, int pcache) { events.add("loaded"); }
            public void onFailed(int errorCode) { events.add("failed " + errorCode); }
        });
        await(() -> !events.isEmpty());
        assertEquals("[loaded]", events.toString());
        VideoAdDetailActivity.setListeners(null, null);
        assertTrue(VideoAdDetailActivity.launch(host, card.getVastAgent(), false));
        return Robolectric.buildActivity(VideoAdDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void d10_endCardReportsCompanionCreativeViewOnFirstOpen() {
        openEndCard("card_companion");
        await(() -> server.received("/track?e=companionView"));
    }

    @Test
    public void d10_endCardDrawsCompanionImageLoadedAfterResume() {
        VideoAdDetailActivity detail = openEndCard("card_companion");
        await(() -> detail.coverView.getDrawable() != null);
    }
}
