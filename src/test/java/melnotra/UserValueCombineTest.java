package melnotra;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The combined user-value event's rule (remote config user_value_combine_event_config). */
@RunWith(RobolectricTestRunner.class)
public class UserValueCombineTest {
    @Test
    public void userValue_combinedEventFiresOnceWhenItsRuleCountIsReached() {
        Application app = ApplicationProvider.getApplicationContext();
        FirebaseRemoteConfig.set("user_value_combine_event_config", "[{\"event_name\":\"uv_combo\","
                + "\"time_limit\":24,\"event_rules\":[{\"event_name\":\"news_click\",\"event_count\":3}]}]");
        // First opened now, as the Dart side records it.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit()
                .putLong("flutter.key_first_open_time", System.currentTimeMillis()).commit();
        MelnoTraStore store = new MelnoTraStore(app);
        MelnoTraConfigLoader loader = new MelnoTraConfigLoader(Runnable::run);
        loader.fetchIfStale();
        shadowOf(Looper.getMainLooper()).idle();
        MelnoTraTracker tracker = new MelnoTraTracker(loader, store);

        tracker.trackEvent("news_click");
        tracker.trackEvent("news_click");
        assertFalse(store.isEventDisabled("uv_combo"));
        tracker.trackEvent("news_click");
        // Logged once: the combined event is switched off as it is sent.
        assertTrue(store.isEventDisabled("uv_combo"));
    }
}
