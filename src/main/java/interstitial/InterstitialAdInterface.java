package interstitial;

/**
 * An interstitial that can load its next ad ahead of time.
 */
public interface InterstitialAdInterface {
    void preload();
}
