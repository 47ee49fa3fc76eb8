package ads.listener;

import android.view.View;
import android.view.ViewGroup;

/**
 * A loaded banner that builds its view for the container it goes into.
 */
public interface LoadedBannerAd {
    View createView(ViewGroup parent);
}
