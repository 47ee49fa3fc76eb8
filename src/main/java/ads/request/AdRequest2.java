/*
 * Holds the fixed identity of one ad request (ad type, app id, placement id, reporter) and builds
 * a request id once, in the constructor. The activity is kept only through a weak reference, and
 * getActivity falls back to the current activity once it has been collected. getContext always
 * reads the global context from GlobalConfig, so it does not depend on the activity. Subclasses
 * read disabledPlatforms and adListener, which are set later through setAdSizes and the callback
 * setter.
 */
package ads.request;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.tools.MD5Util;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.AdIdManager;
import com.lanbelor.ads.utils.AdUtils2;

import java.lang.ref.WeakReference;
import java.util.UUID;

import ads.adapter.AdLifecycle;
import ads.names.AdFormatNames;
import ads.listener.AdListener;
import ads.preload.PreloadRequest;


/**
 * 请求
 */
public abstract class AdRequest2 extends AdLifecycle {
    public final int adType;
    public final String appId;
    public final AdListener reporter;//上报
    public final String placementId;
    /**
     * Held weakly so that a pending request does not keep the activity alive; getActivity handles
     * the cleared case.
     */
    public WeakReference activityRef;

    public int[] disabledPlatforms;

    public PreloadRequest adListener;

    public final String requestId;

    public AdRequest2(Activity activity, int adType, String appId, String placementId, AdListener reporter) {
        this.activityRef = new WeakReference(activity);
        this.adType = adType;
        this.appId = appId;
        this.placementId = placementId;
        this.reporter = reporter;
        // The id hashes the format name, the current millis, a random UUID, the device id and the
        // next counter value, so two requests made in the same millisecond still differ.
        // getContext is final and reads only the global config, so calling it here does not depend
        // on subclass state.
        this.requestId = MD5Util.MD5(AdFormatNames.getName(adType) + "_" + System.currentTimeMillis() + "_" + UUID.randomUUID().toString() + "_" + AdIdManager.getDeviceId(getContext()) + "_" + AdUtils2.nextId());


    }

    @NonNull
    @Override
    public final Context getContext() {
       return GlobalConfig.getInstance().getGlobalContext();
    }

    @Override
    public PreloadRequest getLoadParams() {
        return adListener;
    }

    @Override
    public String getAdUnitId() {
        return placementId;
    }




    /**
     * 请求ID用来统计一次完全的请求
     */
    @NonNull
    @Override
    public final String getPlacementId() {
        // Returns the per-request id, not placementId; the configured unit id comes from
        // getAdUnitId instead.
        return requestId;
    }

    @Override
    public final Activity getActivity() {
        // Once the weak reference is cleared, this returns whatever ActivityLifeAware reports as
        // current, which may not be the activity passed to the constructor.
        if (activityRef.get() != null) {
            return (Activity) activityRef.get();
        } else {
            return ActivityLifeAware.getCurrentActivity();
        }
    }

    public int getBannerSize() {
        return 0;
    }

    public AdListener getReporter() {
        return reporter;
    }

    public int getAdType() {
        return adType;
    }

    @Override
    public final void setAdSizes(int[] ads) {
        // The array given to setAdSizes is stored as the platform ids that filterAds skips; null
        // or an empty array disables nothing.
        this.disabledPlatforms = ads;
    }



    public String getAppId() {
        return this.appId;
    }
}
