package ads.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import adserver.AdConfigServer;
import com.google.android.ump.UserMessagingPlatform;
import com.ixvoro.local.news.host.AppHost;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialActivity;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D8: house (flow) ads built from a flow config show its texts and open its link on click. */
@RunWith(RobolectricTestRunner.class)
public class FlowAdsTest {
    public static final String FLOW = "{\"copywriting\":[{\"lan\":\"en\",\"title\":\"Weather Pro\",\"desc\":\"Radar and alerts\","
            + "\"call_to_action\":\"Install\"}],\"icon_img\":\"http://127.0.0.1/icon.png\",\"main_img\":\"http://127.0.0.1/main.png\","
            + "\"jump_link\":\"https://example.com/weather?id=1\",\"referrer_campaign\":\"house\"}";
    static final String LINK = "https://example.com/weather?id=1&referrer=house_com.ixvoro.local.news";

    public static String unit(String unit, int platform, String placement, String data) {
        return "{\"conf_id\":\"1\",\"app_placement_id\":\"" + unit + "\",\"ad\":[{\"platform_id\":" + platform
                + ",\"placement_id\":\"" + placement + "\"" + (data == null ? "" : ",\"data\":" + data) + "}]}";
    }

    /** Starts the app with the ad config of these units, the user consenting, and the ad plugin initialized. */
    public static AppHost startWithAds(String... units) throws Exception {
        new AdConfigServer("{\"config\":{\"status\":\"ok\",\"data\":{\"app_id\":1001,\"controller\":["
                + String.join(",", units) + "]}}}").useForApp();
        UserMessagingPlatform.userConsents = true;
        AppHost host = new AppHost();
        host.start(null);
        host.call("plugins.flutter.amber.ad", "initialized", AppHost.parse("{\"appId\":\"1001\"}"));
        host.call("plugins.flutter.amber.ad", "showConsentFormIfRequiredWhenReady", null);
        return host;
    }

    /** Opens a banner or native Flutter view of the unit and requests its ad, until Dart hears it loaded. */
    public static View view(AppHost host, String type, int id, String args) throws Exception {
        View view = host.engine().getPlatformViewRegistry().create("plugins.flutter.amber.ad/" + type, host.launcher.get(), id,
                AppHost.parse(args)).getView();
        host.call("plugins.flutter.amber.ad/" + type + "/" + id, "requestAd", null);
        awaitDart("plugins.flutter.amber.ad/" + type + "/" + id + " onLoaded", host);
        return view;
    }

    public static void awaitDart(String call, AppHost host) {
        for (int i = 0; i < 100 && DartExecutor.toDart.stream().noneMatch(c -> c.startsWith(call)); i++) {
            host.settle();
        }
        assertTrue(call + " in " + DartExecutor.toDart, DartExecutor.toDart.stream().anyMatch(c -> c.startsWith(call)));
    }

    static void clickOpensLink(AppHost host, View clickable) {
        clickable.performClick();
        Intent opened = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(LINK, opened.getDataString());
    }

    @Test
    public void d8_flowBannerWebNativeAndInterstitialShowTextsAndOpenLink() throws Exception {
        AppHost host = startWithAds(unit("unit-b", 50010, "flow-b", FLOW), unit("unit-n", 50010, "flow-n", FLOW),
                unit("unit-i", 50010, "flow-i", FLOW), unit("unit-w", 50010, "flow-w",
                "{\"web_ad_url\":\"http://127.0.0.1/ad.html\",\"referrer_campaign\":\"house\"}"));

        View banner = view(host, "bannerview", 7, "{\"unitId\":\"unit-b\",\"bannerSize\":1003,\"placeHolder\":false}");
        assertTrue(AppHost.describe(banner), AppHost.describe(banner).contains("Weather Pro' 'Radar and alerts' 'Install'"));
        clickOpensLink(host, banner.findViewById(R.id.mFlowBannerCtaTv));
        awaitDart("plugins.flutter.amber.ad/bannerview/7 onClicked", host);

        // a web flow ad: the page loads in a WebView, and each navigation opens outside as a click
        View web = view(host, "bannerview", 9, "{\"unitId\":\"unit-w\",\"bannerSize\":1001,\"placeHolder\":false}");
        while (!(web instanceof WebView)) {
            web = ((ViewGroup) web).getChildAt(0);
        }
        assertEquals("http://127.0.0.1/ad.html", shadowOf((WebView) web).getLastLoadedUrl());
        shadowOf((WebView) web).getWebViewClient().shouldOverrideUrlLoading((WebView) web, "https://example.com/weather?id=1");
        assertEquals(LINK, shadowOf(host.app).getNextStartedActivity().getDataString());
        awaitDart("plugins.flutter.amber.ad/bannerview/9 onClicked", host);

        ViewGroup nativeAd = (ViewGroup) view(host, "native", 8, "{\"unitId\":\"unit-n\",\"placeHolder\":false}");
        assertTrue(AppHost.describe(nativeAd), AppHost.describe(nativeAd).contains("Weather Pro' 'Radar and alerts'"));
        clickOpensLink(host, nativeAd.getChildAt(0));
        awaitDart("plugins.flutter.amber.ad/native/8 onClicked", host);

        host.call("plugins.flutter.amber.ad", "interstitial", AppHost.parse("{\"requestId\":1,\"unitId\":\"unit-i\"}"));
        host.call("plugins.flutter.amber.ad", "requestAd", AppHost.parse("{\"requestId\":1,\"type\":3}"));
        awaitDart("plugins.flutter.amber.ad onLoaded {id=1", host);
        host.call("plugins.flutter.amber.ad", "show", AppHost.parse("{\"requestId\":1,\"type\":3}"));
        Activity shown = Robolectric.buildActivity(FlowInterstitialActivity.class, shadowOf(host.app).getNextStartedActivity()).setup().get();
        assertTrue(AppHost.describe(shown.getWindow().getDecorView()).contains("'Weather Pro' 'Radar and alerts'"));
        clickOpensLink(host, shown.findViewById(R.id.mFlowInterstitialAdCtaTv));
        shown.findViewById(R.id.mFlowInterstitialAdCloseIv).performClick();
        awaitDart("plugins.flutter.amber.ad onClose", host);
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.stream().anyMatch(c -> c.startsWith("plugins.flutter.amber.ad onClicked")));
    }

    @Test
    public void d8_flowInterstitialThatCannotRenderIsDismissedWithoutAShow() {
        java.util.List<String> actions = new java.util.ArrayList<>();
        android.content.IntentFilter filter = new android.content.IntentFilter("com.renrafen.action.interstitial.show");
        filter.addAction("com.renrafen.action.interstitial.dismiss");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(androidx.test.core.app.ApplicationProvider.getApplicationContext())
                .registerReceiver(new android.content.BroadcastReceiver() {
                    @Override
                    public void onReceive(android.content.Context context, Intent intent) {
                        actions.add(intent.getAction());
                    }
                }, filter);
        // neither a web ad (no web_ad_url) nor a source-set ad (no jump_link)
        Intent launch = new Intent().putExtra("key_flow_data", (android.os.Parcelable) new com.google.gson.Gson()
                .fromJson("{\"referrer_campaign\":\"house\"}", com.lanbelor.ads.data.FlowAdData.class));
        Robolectric.buildActivity(FlowInterstitialActivity.class, launch).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(java.util.Collections.singletonList("com.renrafen.action.interstitial.dismiss"), actions);
    }
}
