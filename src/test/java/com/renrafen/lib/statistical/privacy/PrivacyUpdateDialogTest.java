package com.renrafen.lib.statistical.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.ixvoro.local.news.host.AppHost;
import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.impl.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import io.flutter.embedding.engine.dart.DartExecutor;

@RunWith(RobolectricTestRunner.class)
public class PrivacyUpdateDialogTest {
    @Test
    public void d14_privacyUpdateDialogShowsForNewVersionAndRecordsContinue() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/privacy-version", exchange -> {
            byte[] page = "<p>Version 2.0#20260101</p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        try {
            AppHost host = new AppHost();
            host.start(null);
            PrivacyManager.getInstance().setPrivacyUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/privacy/home");
            StatisticalLibPreference.setLastPrivacyAgreeVersion(host.app, "1.0#20250101");
            DartExecutor.toDart.clear();
            Object[] answer = host.call("com.local.news.plus/push", "showPrivacyUpdateDialogIfNeed", null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            for (int i = 0; i < 50 && dialog == null; i++) {
                host.settle();
                dialog = ShadowDialog.getLatestDialog();
            }
            dialog.findViewById(R.id.continue_button).performClick();

            assertEquals("2.0#20260101", StatisticalLibPreference.getLastPrivacyAgreeVersion(host.app));
            assertEquals(true, answer[0]);
            assertTrue(DartExecutor.toDart.stream().anyMatch(c -> c.contains("call_real_show_ad")));
        } finally {
            server.stop(0);
        }
    }
}
