package ads.params;

import ads.preload.PreloadRequest;

/**
 * Load parameters of an interstitial request: whether the ad unit preloads the next ad on show.
 */
public class InterstitialLoadParams extends PreloadRequest {
    public final boolean preloadOnShow;

    public InterstitialLoadParams(RequestBuilder2 builder, boolean preloadOnShow) {
        super(builder);
        this.preloadOnShow = preloadOnShow;
    }
}
