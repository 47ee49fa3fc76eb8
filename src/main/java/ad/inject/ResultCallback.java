/*
 * Callback for item refresh progress and for final results, each with a speed value.
 */
package ad.inject;

import model.RefreshItem;

public interface ResultCallback {
    void onProgress(RefreshItem item, int speed);

    void onResult(RefreshItem item, int speed, boolean success);
}
