package click;

import android.view.View;

import ads.listener.AdInteractionListener;
import ads.reuse.Ad2;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

/**
 * The module's own tracking of a bound ad view, on top of the network SDK's: once at least half of
 * the view has been visible for a second, the ad is reported as shown to its listener (once).
 */
public class ClickTracker {
    private final Ad2 ad;
    private final AdInteractionListener listener;

    public ClickTracker(Ad2 ad, AdInteractionListener listener) {
        this.ad = ad;
        this.listener = listener;
    }

    public void track(View view) {
        new ViewVisibilityTracker(view.getContext()).track(view, new ViewabilityListener() {
            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public int getMinVisibleMillis() {
                return 1000;
            }

            @Override
            public boolean isRepeatable() {
                return false;
            }

            @Override
            public void onVisibilityChanged(View view) {
            }

            @Override
            public void onVisible() {
                listener.onAdShow(ad);
            }
        });
    }
}
