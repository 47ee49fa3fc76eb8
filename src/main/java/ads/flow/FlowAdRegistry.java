package ads.flow;

/**
 * Reports a flow interstitial's load steps to its loader as the state machine takes them: the
 * request when it starts loading, the load once its data is ready.
 */
final class FlowAdRegistry {

    private FlowAdRegistry() {
    }

    /** IDLE to LOADING: the request has begun. */
    static void register(FlowInterstitial ad) {
        ad.delegate.onAdStart(ad);
    }

    /** LOADING to READY: the ad can be shown. */
    static void markReady(FlowInterstitial ad) {
        ad.delegate.onAdLoadSuccess(ad);
    }
}
