package ads.flow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.impl.R;
import com.lanbelor.ads.interstitial.flow.FlowInterstitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** D8: house (flow) ads built from a flow config show its texts and open its link on click. */
@RunWith(RobolectricTestRunner.class)
public class FlowAdsTest {
    static final String FLOW = "{\"copywriting\":[{\"lan\":\"en\",\"title\":\"Weather Pro\",\"desc\":\"Radar and alerts\","
            + "\"call_to_action\":\"Install\"}],\"icon_img\":\"http://127.0.0.1/icon.png\",\"main_img\":\"http://127.0.0.1/main.png\","
            + "\"jump_link\":\"https://example.com/weather?id=1\",\"referrer_campaign\":\"house\"}";

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void d8_flowInterstitialShowsTextsAndOpensLink() {
        List<String> events = new ArrayList<>();
        IntentFilter filter = new IntentFilter("com.renrafen.action.interstitial.show");
        filter.addAction("com.renrafen.action.interstitial.click");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().substring(33) + " " + intent.getLongExtra("flow_broadcast_identifier", -1));
            }
        }, filter);

        FlowInterstitialActivity.launch(app, new Gson().fromJson(FLOW, FlowAdData.class), 7L);
        FlowInterstitialActivity activity = Robolectric.buildActivity(FlowInterstitialActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("Weather Pro", ((TextView) activity.findViewById(R.id.mFlowInterstitialAdTitleTv)).getText().toString());
        assertEquals("Radar and alerts", ((TextView) activity.findViewById(R.id.mFlowInterstitialAdDescTv)).getText().toString());

        activity.findViewById(R.id.mFlowInterstitialAdCtaTv).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/weather?id=1&referrer=house_" + app.getPackageName(), opened.getDataString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[show 7, click 7]", events.toString());
    }
}
