package ads.callback;

import ads.error.AdError2;

/**
 * Listener for full-screen (interstitial / splash) ads shown by the SDK: ready, started, shown,
 * clicked, failed, completed.
 */
public interface SplashConfig<T> {
    void onAdReady(T ad);

    void onAdStarted(T ad);

    void sendShowEvent(T ad);

    void sendClickEvent(T ad);

    void onAdError(AdError2 adError);

    void onAdCompleted(T ad);
}
