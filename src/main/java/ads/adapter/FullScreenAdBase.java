/*
 * Lets show() be called before a loader exists: the request is remembered in ready and replayed
 * once onLoaderCreated supplies the loader.
 */
package ads.adapter;

import android.app.Activity;

import loader.AdLoader;
import ads.client.AdConfig;
import ads.request.ChainAdRequest;

public abstract class FullScreenAdBase extends ChainAdRequest implements FullScreenAd {

    public boolean ready;
    public AdLoader listener;

    public FullScreenAdBase(Activity activity, int adId, String adUnitId, String placementId, AdConfig config) {
        super(activity, adId, adUnitId, placementId, config);
    }

    @Override
    public synchronized void show() {
        // With a loader present, the ad is shown now and ready is cleared; otherwise ready stays
        // true for onLoaderCreated. The monitor is told in both cases.
        ready = true;
        if (listener != null) {
            listener.show();
            ready = false;
        }

        AdStateMonitor.onShowRequested();
    }

    @Override
    public void onLoaderCreated(AdLoader adListener) {
        super.onLoaderCreated(adListener);
        listener = adListener;
        // Replays a pending show once, then clears the flag so a later loader does not show again.
        if (ready) {
            ready = false;
            adListener.show();
        }
    }
}
