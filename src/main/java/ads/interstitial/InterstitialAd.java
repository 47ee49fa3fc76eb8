package ads.interstitial;

import android.app.Activity;

/**
 * A loaded interstitial as its listener gets it: shown on an activity.
 */
public interface InterstitialAd {
    void show(Activity activity);

    boolean isReady();
}
