package ads.testing;

import android.content.pm.ApplicationInfo;

import androidx.test.core.app.ApplicationProvider;

import ads.flow.FlowAdsTest;
import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A forced test config (AdData's test_force_config) reaches the typed ad configs: the loaded ad is reported failed. */
@RunWith(RobolectricTestRunner.class)
public class ForceModeTest {
    @Test
    public void forceMode_testConfigTurnsALoadedAdIntoAFailure() throws Exception {
        // a debug build: the ad SDK runs with test ads, where test configs apply
        ApplicationProvider.getApplicationContext().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        AppHost host = FlowAdsTest.startWithAds("{\"conf_id\":\"1\",\"app_placement_id\":\"unit-b\",\"ad\":[{\"platform_id\":50010,"
                + "\"placement_id\":\"flow-b\",\"data\":" + FlowAdsTest.FLOW + ",\"test_force_config\":{\"force_load_success_to_failure\":\"1\"}}]}");
        host.engine().getPlatformViewRegistry().create("plugins.flutter.amber.ad/bannerview", host.launcher.get(), 7,
                AppHost.parse("{\"unitId\":\"unit-b\",\"bannerSize\":1001,\"placeHolder\":false}"));
        host.call("plugins.flutter.amber.ad/bannerview/7", "requestAd", null);
        FlowAdsTest.awaitDart("plugins.flutter.amber.ad/bannerview/7 onError", host);
    }
}
