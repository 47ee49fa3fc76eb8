/*
 * Single callback through which an Activity instance is handed to the implementer.
 */
package ads.loader;

import android.app.Activity;

public interface AdActivityCallback {

    void onActivityReady(Activity activity);
}
