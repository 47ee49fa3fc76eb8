/*
 * Contract for one interstitial ad slot driven from Flutter: load it, check readiness, show it in
 * an activity, and tune its platform and cache rules.
 */
package ad.flutter.view;

import android.app.Activity;

import java.util.List;

/**
 * Ad cache interface
 */
public interface AdCache {
    boolean show( Activity activity);

    void loadAd( Activity activity);

    void destroy();

    void setScene( String scene);

    void setUseCache(boolean useCache);

    boolean setDisablePlatforms( List<?> disablePlatforms);

    void updatePlatforms( List list);

    boolean isLoaded();
}
