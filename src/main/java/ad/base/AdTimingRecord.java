/*
 * Keeps elapsed-realtime stamps for an ad's start, show and click. Each mark method writes its
 * field only while it is still zero, so the first event is kept and later calls leave it
 * unchanged.
 */
package ad.base;

import android.os.SystemClock;

public class AdTimingRecord {
    public long startTime;
    public long showTime;
    public long clickTime;

    public long getShowTime() {
        return showTime;
    }

    public void markStartTime() {
        if (this.startTime == 0) {
            this.startTime = SystemClock.elapsedRealtime();
        }
    }

    public void markShowTime() {
        if (this.showTime == 0) {
            this.showTime = SystemClock.elapsedRealtime();
        }
    }

    public void markClickTime() {
        if (this.clickTime == 0) {
            this.clickTime = SystemClock.elapsedRealtime();
        }
    }
}
