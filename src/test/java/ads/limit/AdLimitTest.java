package ads.limit;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ads.flow.FlowAdsTest;
import com.ixvoro.local.news.host.AppHost;
import com.lanbelor.ads.config.limit.LimitManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D11: a platform over its impression limit is left out of the next request's chain. */
@RunWith(RobolectricTestRunner.class)
public class AdLimitTest {
    /** The server's impression limit on platform 50010: COUNT impressions within a minute, for a minute. */
    private static String policy(int count) {
        return "{\"status\":\"ok\",\"data\":{\"impression_limit\":{\"limit_status\":\"1\",\"impression_limit_time\":\"60000\","
                + "\"limit_count\":\"" + count + "\",\"limit_time\":\"60000\",\"limit_platform\":[\"50010\"]}}}";
    }

    @Test
    public void d11_platformOverItsLimitIsLeftOutOfTheNextRequest() throws Exception {
        AppHost host = FlowAdsTest.startWithAds(FlowAdsTest.unit("unit-b", 50010, "flow-b", FlowAdsTest.FLOW));
        LimitManager limits = LimitManager.getInstance(host.app);
        limits.applyPolicy(policy(1), true);
        limits.loadImpressionRecords();
        for (int i = 0; i < 100 && !limits.isLimited("50010"); i++) {
            host.settle();
        }
        assertTrue(limits.isLimited("50010"));
        host.engine().getPlatformViewRegistry().create("plugins.flutter.amber.ad/bannerview", host.launcher.get(), 7,
                AppHost.parse("{\"unitId\":\"unit-b\",\"bannerSize\":1001,\"placeHolder\":false}"));
        host.call("plugins.flutter.amber.ad/bannerview/7", "requestAd", null);
        FlowAdsTest.awaitDart("plugins.flutter.amber.ad/bannerview/7 onError controller_data_is_empty", host);
    }

    @Test
    public void d11_limitCountZeroDoesNotBreakLimits() throws Exception {
        AppHost host = FlowAdsTest.startWithAds(FlowAdsTest.unit("unit-b", 50010, "flow-b", FlowAdsTest.FLOW));
        LimitManager limits = LimitManager.getInstance(host.app);
        limits.applyPolicy(policy(0), true);
        // an impression is recorded and the lock is free again
        limits.loadImpressionRecords();
        assertFalse(limits.lock.isLocked());
    }
}
