package ads.client;

/**
 * Listener of banner ads.
 */
public interface BannerConfig extends AdConfig {
}
