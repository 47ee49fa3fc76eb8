/*
 * Base for the load strategies. It keeps the request, listeners, controller data and candidate
 * list given at construction, and copies the request's type, app id (into platform), unit id and
 * banner size once into final fields. Each candidate's results arrive through the AdLoadListener
 * methods, and subclasses report the outcome to listener.
 */
package ads.loader2;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.request.ChainAdRequest;

public abstract class AdAdapter implements AdLoadListener {

    public final ChainAdRequest source;
    public final AdLoadListener listener;
    public final AdInteractionListener callback;
    public final ControllerData controllerData;
    public final List adapters;

    public final int type;
    public final String platform;
    public final String placementId;
    public final int bannerSize;

    /**
     * Size of the candidate list, read once; failure counting in subclasses compares against it.
     */
    public final int adapterCount;

    public AdAdapter(
            ChainAdRequest source,
            AdLoadListener listener,
            AdInteractionListener callback,
            ControllerData data,
            List adapters) {
        this.source = source;
        this.listener = listener;
        this.callback = callback;
        this.controllerData = data;
        this.adapters = adapters;

        type = source.getAdType();
        platform = source.getAppId();
        placementId = source.getAdUnitId();
        bannerSize = source.getBannerSize();
        adapterCount = adapters.size();
    }

    public abstract int getType();

    public abstract boolean isReady();

    public abstract void startLoad();
}
