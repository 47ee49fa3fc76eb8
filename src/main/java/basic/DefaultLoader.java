package basic;

import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ad.base.AdHelper;
import ads.controller.AdController;
import ads.error.AdError2;
import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ads.loader2.AdLoader2;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;
import app.ads.base.AdStrategy;
import com.lanbelor.ads.bidding.BiddingLoadRules;

/**
 * Loads the chain one controller at a time, in order: the first success is reported, a failure
 * moves on to the next controller, and when the last one fails a single failure is reported.
 * Bidding load methods (6 to 9, 11; LoaderStarter rewrites 9 and 11 to 7 or 8) load the whole
 * chain at once instead, and AdLoader2's adapter for the method, with its bidding matcher, picks
 * the result.
 */
public class DefaultLoader extends AdStrategy {

    public final List<AdController> controllers;
    public final ChainListener chainListener = new ChainListener();
    /** The bidding loads' adapter, or null for the in-order methods. */
    public final AdLoader2 bidding;

    public DefaultLoader(ChainAdRequest adCore, AdLoadListener loadListener, AdInteractionListener callback, ControllerData controllerData, List<AdController> controllers) {
        super(adCore, loadListener, callback, controllerData, controllers);
        this.controllers = controllers;
        bidding = BiddingLoadRules.isBiddingLoadMethod(controllerData.getLoadMethod())
                ? new AdLoader2(adCore, loadListener, callback, controllerData, controllers) : null;
    }

    @Override
    public void loadAds() {
        // dispatchLoad only starts a loader for a non-empty chain, but the grouped loaders build
        // their own.
        if (controllers.isEmpty()) {
            loadListener.onAdLoadFailure(null, AdError2.create("controller_data_is_empty"));
            return;
        }
        if (bidding == null) {
            controllers.get(0).loadAd();
            return;
        }
        for (AdController controller : controllers) {
            controller.loadAd();
        }
    }

    @Override
    public AdLoadListener getListener() {
        return bidding != null ? bidding.getProxyListener() : chainListener;
    }

    public class ChainListener implements AdLoadListener {
        /** Set by the success or the final failure; later results are dropped. */
        public boolean finished;

        @Override
        public void onAdLoadSuccess(Ad2 ad) {
            if (!finished) {
                finished = true;
                loadListener.onAdLoadSuccess(ad);
            }
        }

        @Override
        public void onAdLoadFailure(Ad2 ad, AdError2 error) {
            if (finished) {
                return;
            }
            AdController controller = AdHelper.getOwnerController(ad);
            int next = controllers.indexOf(controller) + 1;
            if (next > 0 && next < controllers.size()) {
                controllers.get(next).loadAd();
            } else {
                finished = true;
                loadListener.onAdLoadFailure(controller, AdError2.create(controller, "All_Failures"));
            }
        }
    }
}
