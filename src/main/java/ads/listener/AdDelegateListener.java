package ads.listener;

import ads.config.AdConfig;
import ads.preload.PreloadRequest;
import ads.view2.ViewBinder;

/**
 * Both sides of an ad (load and interaction) plus the chain's own events: the chain begins to run,
 * a request starts or fails to start.
 */
public interface AdDelegateListener extends AdLoadListener, AdInteractionListener {
    void onAdChainBeginRun(ViewBinder viewBinder);

    void onAdRequestStartSuccess(PreloadRequest preloadRequest, AdConfig config);

    void onAdRequestStartFailure(PreloadRequest preloadRequest, AdConfig config);
}
