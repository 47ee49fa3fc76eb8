package ads.adapter;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import com.lanbelor.ads.utils.LogUtils;

import ads.banner.BannerListener;
import ads.listener.BannerAdListener;

/**
 * Tells a holder's owner the states it cannot see from the load events: the placeholder put in
 * place before any ad loads (to the listener its wrapper registered with watch), and a show asked
 * for, perhaps before the load ends.
 */
public final class AdStateMonitor {
    /** The owner's listener of each live holder; a holder no one uses any more drops out. */
    private static final Map<AdHolder, Object> owners = Collections.synchronizedMap(new WeakHashMap<>());

    private AdStateMonitor() {
    }

    /** Registers the listener (BannerAdListener or BannerListener) the holder's owner gave. */
    public static void watch(AdHolder holder, Object listener) {
        owners.put(holder, listener);
    }

    public static void onSpaceViewInflated(AdHolder holder) {
        LogUtils.logFine("placeholder ready: " + holder.getAdUnitId());
        Object listener = owners.get(holder);
        if (listener instanceof BannerAdListener && holder instanceof BannerAd) {
            ((BannerAdListener) listener).onPlaceholder((BannerAd) holder);
        } else if (listener instanceof BannerListener && holder instanceof NativeAd2) {
            ((BannerListener) listener).onPlace((NativeAd2) holder);
        }
    }

    public static void onShowRequested() {
        LogUtils.logFine("show requested");
    }
}
