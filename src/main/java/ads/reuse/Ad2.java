package ads.reuse;

import ads.config.AdConfig;

/**
 * One ad of a chain: where it comes from (platform, format, step, load method), the ids it is
 * requested with, and the chain it belongs to.
 */
public interface Ad2 {
    String getAdPlatformName();

    int getAdPlatformId();

    String getAmberPlacementId();

    int getTransformedLoadMethod();

    AdConfig getAdConfig();

    int getAdTypeId();

    int getAdStep();

    String getAmberAppId();

    String getSdkAppId();

    String getSdkPlacementId();

    String getUniqueChainId();

    /** Key of the cache this ad is kept in (format and platform). */
    String getCacheKey();

    /** The price the network paid for this ad, 0 when unknown. */
    double getPrice();
}
