package large;

import android.view.View;
import android.view.ViewGroup;

import ads.reuse.Ad2;

/**
 * The ad inside a large (medium-rectangle) banner.
 */
public interface LargeBannerAd extends Ad2 {
    View getAdView(ViewGroup viewGroup);
}
