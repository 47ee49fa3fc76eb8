package com.ixvoro.local.news;

import static org.junit.Assert.assertEquals;

import com.ixvoro.local.news.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCreatesTheManifestsApplication() throws Exception {
        AppHost host = new AppHost();
        host.start(null);
        assertEquals("com.ixvoro.local.news", host.app.getPackageName());
    }
}
