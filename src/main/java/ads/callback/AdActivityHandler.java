/*
 * Contract for an ad that reports readiness and shows itself in an Activity.
 */
package ads.callback;

import android.app.Activity;

public interface AdActivityHandler {
	boolean isReady();

	void showAd(Activity activity);
}
