package ad.flutter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import adserver.AdConfigServer;

import android.view.View;
import android.widget.ImageView;

import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.UserMessagingPlatform;
import com.google.android.gms.ads.nativead.MediaView;
import com.ixvoro.local.news.host.AppHost;
import com.ixvoro.top.amberadflutter.R;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.limit.LimitManager;

import io.flutter.embedding.engine.dart.DartExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** D3-D5: the ad plugin's banner and native platform views and their preload, driven as Dart would. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    static final String FLOW = "{\"copywriting\":[{\"lan\":\"en\",\"title\":\"Weather Pro\",\"desc\":\"Radar and alerts\","
            + "\"call_to_action\":\"Install\"}],\"icon_img\":\"http://127.0.0.1/icon.png\",\"jump_link\":\"https://example.com/w\"}";
    // banner-1: a house (flow) banner; banner-2: an AdMob banner; native-1: an AdMob native ad; native-2: a house native ad;
    // native-3: a Facebook native ad; banner-3: an AdMob banner under the replacing bidding load method 7
    static final String CONFIG = "{\"config\":{\"status\":0,\"errno\":0,\"data\":{\"app_id\":\"1001\",\"controller\":["
            + placement("banner-1", "{\"platform_id\":50010,\"placement_id\":\"flow-1\",\"ad_style\":2,\"data\":" + FLOW + "}") + ","
            + placement("banner-2", "{\"platform_id\":50002,\"placement_id\":\"ca-banner\",\"ad_style\":2}") + ","
            + placement("native-1", "{\"platform_id\":50002,\"placement_id\":\"ca-native\",\"ad_style\":1}") + ","
            + placement("native-2", "{\"platform_id\":50010,\"placement_id\":\"flow-2\",\"ad_style\":1,\"data\":" + FLOW + "}") + ","
            + placement("native-3", "{\"platform_id\":50001,\"placement_id\":\"fb-native\",\"placement_app_id\":\"fb-app\",\"ad_style\":1}") + ","
            + placement("banner-3", "{\"platform_id\":50002,\"placement_id\":\"ca-banner\",\"ad_style\":2}").replace("\"concurrent\":\"1\"", "\"concurrent\":\"7\"") + "]}},\"limit\":{}}";

    private final AppHost host = new AppHost();
    private AdConfigServer server;

    static String placement(String unit, String ad) {
        return "{\"conf_id\":\"c-" + unit + "\",\"app_placement_id\":\"" + unit + "\",\"concurrent\":\"1\",\"timeout\":\"10\",\"ad\":[" + ad + "]}";
    }

    @Before
    public void startAds() throws Exception {
        // the user is outside the consent region: the ad SDK may start at once
        UserMessagingPlatform.consentRequired = false;
        server = new AdConfigServer(CONFIG).useForApp();
        host.start(null);
        host.call("plugins.flutter.amber.ad", "initialized", AppHost.parse("{\"appId\":\"1001\"}"));
        host.handle("wait 1");
        DartExecutor.toDart.clear();
        AdLoader.requests.clear();
        AdView.requests.clear();
        NativeAdBase.requests.clear();
    }

    @After
    public void closeDatabase() {
        server.close();
        UserMessagingPlatform.consentRequired = true;
        // the ad database and the limit manager are process singletons: the next test opens its own
        LimitManager.instance = null;
        if (AdsDatabase.instance != null) {
            AdsDatabase.instance.close();
            AdsDatabase.instance = null;
        }
    }

    private String dart() {
        return String.join("\n", new ArrayList<>(DartExecutor.toDart)).replace("plugins.flutter.amber.ad/", "");
    }

    @Test
    public void d3_bannerViewShowsAdAndReportsLoadImpressionAndError() throws Exception {
        host.handle("view plugins.flutter.amber.ad/bannerview 7 {\"unitId\":\"banner-1\",\"bannerSize\":1005,\"placeHolder\":true}");
        host.call("plugins.flutter.amber.ad/bannerview/7", "requestAd", null);
        assertEquals("FrameLayout 'Weather Pro' 'Radar and alerts' 'Install'", AppHost.describe(host.views.get(7).getView()));

        host.handle("view plugins.flutter.amber.ad/bannerview 8 {\"unitId\":\"banner-2\",\"bannerSize\":1005,\"placeHolder\":false}");
        host.call("plugins.flutter.amber.ad/bannerview/8", "requestAd", null);
        AdView.requests.get(0).fill();
        AdView.requests.get(0).impression();
        host.handle("view plugins.flutter.amber.ad/bannerview 9 {\"unitId\":\"banner-2\",\"bannerSize\":1005,\"placeHolder\":false}");
        host.call("plugins.flutter.amber.ad/bannerview/9", "requestAd", null);
        AdView.requests.get(1).fail(new LoadAdError(3, "No fill."));
        host.settle();
        assertEquals("bannerview/7 onPlace null\nbannerview/7 onLoaded null\nbannerview/8 onPlace null\nbannerview/8 onLoaded null\n"
                + "bannerview/8 onImpression null\nbannerview/9 onPlace null\nbannerview/9 onError All_Failures", dart());
    }

    @Test
    public void d3_replacingBannerReportsItsSlotOnScreenAsImpression() throws Exception {
        host.handle("view plugins.flutter.amber.ad/bannerview 8 {\"unitId\":\"banner-3\",\"bannerSize\":1005,\"placeHolder\":false}");
        host.call("plugins.flutter.amber.ad/bannerview/8", "requestAd", null);
        // the filled banner takes its creative's height in the replacing container
        AdView.requests.get(0).setMinimumHeight(50);
        AdView.requests.get(0).fill();
        host.handle("wait 1.5");
        assertEquals("bannerview/8 onPlace null\nbannerview/8 onLoaded null\nbannerview/8 onImpression null", dart());
    }

    @Test
    public void d4_nativeViewShowsAdInItsLayoutAndReportsImpression() throws Exception {
        host.handle("view plugins.flutter.amber.ad/native 8 {\"unitId\":\"native-1\",\"layoutName\":\"layout_ad_default\",\"placeHolder\":true}");
        host.call("plugins.flutter.amber.ad/native/8", "requestAd", null);
        AdLoader.requests.get(0).fill(new NativeAd("Radar Pro", "Storm alerts", "Open", null, new ArrayList<>()));
        host.handle("wait 1.5");
        View view = host.views.get(8).getView();
        assertEquals("FrameLayout '   Radar Pro' 'Storm alerts' 'Open'", AppHost.describe(view));
        // the ad's media takes the layout's large area (AdViewStyle's icon id), the small ADIcon stays an image
        assertTrue(view.findViewById(R.id.mediaView) instanceof MediaView);
        assertTrue(view.findViewById(R.id.ADIcon) instanceof ImageView);

        host.handle("view plugins.flutter.amber.ad/native 9 {\"unitId\":\"native-1\",\"placeHolder\":false}");
        host.call("plugins.flutter.amber.ad/native/9", "requestAd", null);
        AdLoader.requests.get(1).fail(new LoadAdError(3, "No fill."));
        host.settle();
        assertEquals("native/8 onPlace null\nnative/8 onLoaded null\nnative/8 onImpression null\nnative/9 onPlace null\nnative/9 onError All_Failures", dart());
    }

    @Test
    public void d4_facebookNativeShowsMediaInTheLargeAreaAndReportsItsShowAsImpression() throws Exception {
        host.handle("view plugins.flutter.amber.ad/native 8 {\"unitId\":\"native-3\",\"placeHolder\":false}");
        host.call("plugins.flutter.amber.ad/native/8", "requestAd", null);
        NativeAdBase.requests.get(0).fill("Radar Co", "Storm alerts", "Open", "http://127.0.0.1/i.png", "http://127.0.0.1/c.png");
        host.handle("wait 1.5");
        View view = host.views.get(8).getView();
        assertTrue(view.findViewById(R.id.mediaView) instanceof com.facebook.ads.MediaView);
        assertTrue(view.findViewById(R.id.mediaView).getHeight() > view.findViewById(R.id.ADIcon).getHeight());
        assertEquals("native/8 onPlace null\nnative/8 onLoaded null\nnative/8 onImpression null", dart());
    }

    @Test
    public void d5_preloadedBannerGoesToTheNextViewAndUnloadDropsIt() throws Exception {
        assertEquals(true, host.call("plugins.flutter.amber.ad", "preload", AppHost.parse(
                "{\"type\":2,\"viewId\":21,\"unitId\":\"banner-1\",\"bannerSize\":1005}"))[0]);
        host.handle("view plugins.flutter.amber.ad/bannerview 30 {\"viewId\":21}");
        assertEquals("FrameLayout 'Weather Pro' 'Radar and alerts' 'Install'", AppHost.describe(host.views.get(30).getView()));
        // a preloaded banner is handed out once
        host.handle("view plugins.flutter.amber.ad/bannerview 31 {\"viewId\":21}");
        assertEquals("FrameLayout", AppHost.describe(host.views.get(31).getView()));

        host.call("plugins.flutter.amber.ad", "preload", AppHost.parse("{\"type\":2,\"viewId\":22,\"unitId\":\"banner-1\",\"bannerSize\":1005}"));
        host.call("plugins.flutter.amber.ad", "unload", AppHost.parse("{\"type\":2,\"viewId\":22}"));
        host.handle("view plugins.flutter.amber.ad/bannerview 32 {\"viewId\":22}");
        assertEquals("FrameLayout", AppHost.describe(host.views.get(32).getView()));

        // a preloaded native ad reports its impression on the preload channel once on screen
        assertEquals(true, host.call("plugins.flutter.amber.ad", "preload", AppHost.parse("{\"type\":3,\"viewId\":41,\"unitId\":\"native-2\"}"))[0]);
        host.handle("view plugins.flutter.amber.ad/native 50 {\"viewId\":41}");
        host.handle("wait 1.5");
        assertEquals("FrameLayout '   Weather Pro' 'Radar and alerts' 'Install'", AppHost.describe(host.views.get(50).getView()));
        assertEquals("preload/41 onImpression null", dart());
    }
}
