package standard;

import android.view.View;
import android.view.ViewGroup;

import ads.reuse.Ad2;

/**
 * The ad inside a standard banner.
 */
public interface StandardBannerAd extends Ad2 {
    View getAdView(ViewGroup viewGroup);
}
