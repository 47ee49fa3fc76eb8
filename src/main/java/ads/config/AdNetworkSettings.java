package ads.config;

/**
 * Settings of a native source: the ad config a native loader is built from.
 */
public class AdNetworkSettings extends AdConfig {
}
