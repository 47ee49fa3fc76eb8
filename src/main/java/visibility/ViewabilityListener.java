package visibility;

import android.view.View;

/**
 * What a ViewVisibilityTracker asks of its caller: how much of the view must show and for how
 * long, and whether to report again after the first time.
 */
public interface ViewabilityListener {
    int getMinVisiblePercent();

    int getMinVisibleMillis();

    boolean isRepeatable();

    void onVisibilityChanged(View view);

    void onVisible();
}
