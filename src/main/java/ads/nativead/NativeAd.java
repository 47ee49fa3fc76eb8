package ads.nativead;

import ads.reuse.Ad2;

/**
 * A loaded native ad.
 */
public interface NativeAd extends Ad2 {
}
