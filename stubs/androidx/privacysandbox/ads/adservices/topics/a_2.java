// Stand-in for an R8-renamed helper of the shipped build that no served library has (see below).
package androidx.privacysandbox.ads.adservices.topics;

import ads.config.AdConfig;

/**
 * Stand-in for an R8-renamed helper of the shipped build (under the privacy-sandbox library's package,
 * which has no such class) that the price-hike loaders hand their parsed remote factors to. Its
 * callers use no result from it, so it takes the config and gives nothing back.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(AdConfig config) {
    }
}
