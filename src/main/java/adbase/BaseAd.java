package adbase;

import android.content.Context;

import com.lanbelor.ads.avazusdk.base.Ad;
import com.lanbelor.ads.avazusdk.base.AdListener;

/**
 * Base of the Landavik SDK's native and interstitial ads: the context and the app and placement
 * ids the ad is requested for.
 */
public abstract class BaseAd implements Ad {

    private final Context context;
    private final String appId;
    private final String placementId;

    public BaseAd(Context context, String appId, String placementId) {
        this.context = context;
        this.appId = appId;
        this.placementId = placementId;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public abstract void setAdListener(AdListener adListener);

    public abstract void loadAd();

    public abstract void destroy();
}
