/*
 * Converts elapsed realtime to wall time anchored at construction. With baseTime 1,000,000
 * captured at elapsed 5,000, toDate(8,000) gives 1,003,000.
 */
package analytics.time;

import android.os.SystemClock;

import java.util.Date;

public final class FixedClock implements TimeConverter {

    public final long baseTime;
    public final long baseElapsedRealtime;

    public FixedClock(long time) {
        this.baseTime = time;
        this.baseElapsedRealtime = SystemClock.elapsedRealtime();
    }

    @Override
    public Date toDate(long elapsedRealtime) {
        return new Date((elapsedRealtime - this.baseElapsedRealtime) + this.baseTime);
    }
}
