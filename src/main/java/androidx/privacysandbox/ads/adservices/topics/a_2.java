package androidx.privacysandbox.ads.adservices.topics;

import ads.config.AdConfig;

/**
 * Obfuscated helper that the price-hike loaders hand their parsed remote factors to. No library has
 * it, and its callers use no result from it, so it takes the config and gives nothing back.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(AdConfig config) {
    }
}
