package ads.attach;

import android.view.ViewGroup;

/**
 * An ad whose view (or placeholder) can be put into a container.
 */
public interface AttachableAd {
    void attachTo(ViewGroup viewGroup);
}
