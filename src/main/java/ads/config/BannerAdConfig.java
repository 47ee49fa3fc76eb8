package ads.config;

/**
 * The configuration of a banner ad: an ad config with the banner size.
 */
public class BannerAdConfig extends AdConfig {
    public int bannerSize;
}
