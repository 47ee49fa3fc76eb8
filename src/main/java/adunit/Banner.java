package adunit;

import android.view.View;
import android.view.ViewGroup;

/**
 * A banner ad: its size and the view it shows in a container.
 */
public interface Banner {
    int getBannerSize();

    View getAdView(ViewGroup viewGroup);
}
