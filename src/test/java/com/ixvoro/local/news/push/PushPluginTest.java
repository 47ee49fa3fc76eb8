package com.ixvoro.local.news.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixvoro.local.news.host.AppHost;
import com.renrafen.lib.device.DeviceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class PushPluginTest {
    private static final String CHANNEL = "com.local.news.plus/app_push";

    @Test
    public void a16_appPushChannelAnswersAndScreenOnReachesDart() throws Exception {
        AppHost host = new AppHost();
        host.start(new Intent().putExtra("referrer", "forecast_push"));
        String deviceId = DeviceId.getDeviceId(host.app);
        assertEquals(deviceId, host.call(CHANNEL, "getDeviceId", null)[0]);
        assertEquals("LN" + deviceId, host.call(CHANNEL, "getUid", null)[0]);
        String ua = (String) host.call(CHANNEL, "getUA", null)[0];
        assertTrue(ua, ua.startsWith("LocalNews/1.0.0(") && ua.endsWith(";" + deviceId + ")"));
        assertEquals("weatherForecast", ((Map<?, ?>) host.call(CHANNEL, "getInitMessage", null)[0]).get("type"));

        DartExecutor.toDart.clear();
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.contains(CHANNEL + " screenOn null"));
        // a push intent that re-enters the app is handed to Dart as "message"
        host.launcher.newIntent(new Intent().putExtra("referrer", "warning_push").putExtra("warning_data", "w1"));
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.stream().anyMatch(c -> c.startsWith(CHANNEL + " message {type=weatherWarning, data={warning=w1}")));
    }

    @Test
    public void a11_newTokenReachesDartThroughTheMessagingPlugin() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        host.handle("fcm {\"token\":\"tok-1\"}");
        host.settle();
        assertTrue(DartExecutor.toDart.toString(), DartExecutor.toDart.contains("plugins.flutter.io/firebase_messaging Messaging#onTokenRefresh tok-1"));
    }
}
