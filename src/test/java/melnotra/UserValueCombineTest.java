package melnotra;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The combined user-value event (remote config user_value_combine_event_config) through the start. */
@RunWith(RobolectricTestRunner.class)
public class UserValueCombineTest {
    @Test
    public void userValue_combinedEventFiresOnceWhenItsRuleCountIsReached() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        FirebaseRemoteConfig.set("user_value_combine_event_config", "[{\"event_name\":\"uv_combo\","
                + "\"time_limit\":24,\"event_rules\":[{\"event_name\":\"news_click\",\"event_count\":3}]}]");
        SharedPreferences flutter = host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        flutter.edit().putBoolean("flutter.key_agree_privacy", true)
                .putLong("flutter.key_first_open_time", System.currentTimeMillis()).commit();
        host.call("com.local.news.plus/push", "setUserAgreeAuthorizeDataCollection", Collections.singletonMap("isAgree", true));
        host.app.onCreate();
        host.settle();

        Map<String, Object> click = new HashMap<>();
        click.put("name", "news_click");
        click.put("values", new HashMap<String, String>());
        // The first click also loads the rules, so it is not counted; the fourth reaches the count.
        for (int i = 0; i < 6; i++) {
            host.call("com.ixvoro.local.news/analytics", "Analytics#sendEvent", click);
            Thread.sleep(100);
        }
        for (int j = 0; j < 20 && combos() == 0; j++) {
            Thread.sleep(50);
        }
        assertEquals(FirebaseAnalytics.events.toString(), 1, combos());
    }

    private static long combos() {
        synchronized (FirebaseAnalytics.events) {
            return FirebaseAnalytics.events.stream().filter(e -> e.startsWith("uv_combo ")).count();
        }
    }
}
