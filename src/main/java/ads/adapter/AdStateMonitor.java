package ads.adapter;

import com.lanbelor.ads.utils.LogUtils;

/**
 * Logs the states of a holder that its owner cannot see from the load events: the placeholder
 * put in place before any ad loads, and a show asked for (perhaps before the load ends).
 */
public final class AdStateMonitor {

    private AdStateMonitor() {
    }

    public static void onSpaceViewInflated(AdHolder holder) {
        LogUtils.logFine("placeholder ready: " + holder.getAdUnitId());
    }

    public static void onShowRequested() {
        LogUtils.logFine("show requested");
    }
}
