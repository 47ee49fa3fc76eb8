package app.ads.base;

import android.os.Handler;
import android.os.Looper;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ads.callback.AdActivityHandler;
import ads.controller.AdController;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import loader.AdLoader;

/**
 * Base strategy holding the chain request, its listeners and the controllers it wires up.
 */
public abstract class AdStrategy implements AdLifecycle, AdLoader {
    /**
     * One handler bound to the main looper, shared by all strategies.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final ChainAdRequest adCore;
    public final AdLoadListener loadListener;
    public final AdInteractionListener callback;
    public final ControllerData controllerData;
    public final List listeners;
    public final int listenerCount;

    public AdStrategy(ChainAdRequest adCore, AdLoadListener loadListener, AdInteractionListener callback, ControllerData controllerData, List listeners) {
        this.adCore = adCore;
        this.loadListener = loadListener;
        this.callback = callback;
        this.controllerData = controllerData;
        this.listeners = listeners;
        // The count is taken once, so later changes to the list are not reflected. The list must
        // not be null.
        this.listenerCount = listeners.size();
    }

    /**给每个listener添加自定义监听*/
    @Override
    public void notifyListeners() {
        // Every element must be an AdController, or the cast fails inside the loop.
        for (AdController controller : (List<AdController>) listeners) {
            // Each controller gets a fresh composite: the request's own listener fires first, then
            // this strategy's listener.
            controller.setAdListener(ChainAdRequest.wrapLoadListener(new CompositeAdListener(adCore.getLoadListener(), getListener())));
            controller.setLoader(getCallback());
        }
    }

    /** Wires every controller to this strategy's listeners before anything loads. */
    @Override
    public void prepare() {
        notifyListeners();
    }

    @Override
    public void start() {
        loadAds();
    }

    /** Starts the loads of the chain in this strategy's order. */
    public abstract void loadAds();

    /** Stops waiting for the loads in progress; strategies that wait override it. */
    public void cancel() {
    }

    /** Shows the first ad of the chain that is loaded and can show itself on the request's activity. */
    @Override
    public void show() {
        for (AdController controller : (List<AdController>) listeners) {
            Ad2 ad = controller.getOwner();
            if (ad instanceof AdActivityHandler && ((AdActivityHandler) ad).isReady()) {
                ((AdActivityHandler) ad).showAd(adCore.getActivity());
                return;
            }
        }
    }

    @Override
    public void destroy() {
    }

    public final AdInteractionListener getCallback() {
        return callback;
    }
}
