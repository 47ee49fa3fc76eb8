package com.renrafen.lib.statistical.privacy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.renrafen.lib.statistical.StatisticalLibPreference;
import com.renrafen.lib.statistical.impl.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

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
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            PrivacyManager.getInstance().setPrivacyUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/privacy/home");
            StatisticalLibPreference.setLastPrivacyAgreeVersion(activity, "1.0#20250101");
            int[] answer = new int[1];
            PrivacyManager.getInstance().showPrivacyUpdateDialogIfNeed(activity, new PrivacyManager.IPrivacyDialogListener() {
                @Override
                public void onShow() {
                }

                @Override
                public void onDismissed(int which, int choice) {
                    answer[0] = which;
                }
            });
            Dialog dialog = null;
            for (int i = 0; i < 200 && dialog == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
                dialog = ShadowDialog.getLatestDialog();
            }
            dialog.findViewById(R.id.continue_button).performClick();

            assertEquals("2.0#20260101", StatisticalLibPreference.getLastPrivacyAgreeVersion(activity));
            assertEquals(1, answer[0]);
        } finally {
            server.stop(0);
        }
    }
}
