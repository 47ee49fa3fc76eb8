package ads.client;

/**
 * Listener of splash ads.
 */
public interface SplashConfig extends AdConfig {
}
