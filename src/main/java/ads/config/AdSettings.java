package ads.config;

/**
 * Settings of a banner source: the ad config a banner loader is built from.
 */
public class AdSettings extends AdConfig {
}
