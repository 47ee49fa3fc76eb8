package com.ixvoro.local.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    @Test
    public void a18_debugScreenShowsPushIntervalAndTogglesTest9() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        TestActivity screen = Robolectric.buildActivity(TestActivity.class, new Intent(host.app, TestActivity.class)).setup().get();
        TextView tv1 = screen.findViewById(R.id.tv1);
        long end = System.currentTimeMillis() + 30_000;
        while (!tv1.getText().toString().startsWith("当前推送间隔: 60") && System.currentTimeMillis() < end) {
            host.settle();
        }
        assertTrue(tv1.getText().toString(), tv1.getText().toString().startsWith("当前推送间隔: 60"));

        // the screen's switchTest9 button turns the test9 group from B (set on open) to A
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "switchTest9", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals("A", host.app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                .getString("flutter.test9_user_type", null));
        assertEquals("test9 -> A", ShadowToast.getTextOfLatestToast());
    }
}
