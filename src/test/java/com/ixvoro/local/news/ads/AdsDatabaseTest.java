package com.ixvoro.local.news.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.lanbelor.ads.config.db.AdsDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import ad.stats.AdImpressionInfo2;

@RunWith(RobolectricTestRunner.class)
public class AdsDatabaseTest {
    /** The hand-written AdsDatabase_Impl on room-runtime: a platform limit written is read back by a new database instance. */
    @Test
    public void d1_limitStoredInRoomIsReadBackAfterRestart() throws Exception {
        AdImpressionInfo2 limit = new AdImpressionInfo2();
        limit.setPlatformId("50044");
        limit.setLimitStartTimestamp(1000L);
        limit.setLimitDuration(60000L);
        Thread writer = new Thread(() -> AdsDatabase.getInstance(ApplicationProvider.getApplicationContext())
                .getLimitPlatformDao().insert(Collections.singletonList(limit)));
        writer.start();
        writer.join();
        AdsDatabase.instance.close();
        AdsDatabase.instance = null;

        AtomicReference<List<AdImpressionInfo2>> read = new AtomicReference<>();
        AdsDatabase.getInstance(ApplicationProvider.getApplicationContext()).getLimitPlatformDao().getAllLive()
                .observeForever(value -> read.set((List<AdImpressionInfo2>) value));
        for (int i = 0; i < 200 && read.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, read.get().size());
        assertEquals("50044", read.get().get(0).getPlatformId());
        assertEquals(60000L, read.get().get(0).getLimitDuration());
    }
}
