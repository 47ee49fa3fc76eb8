/*
 * Picks one load strategy from the controller data's load method and forwards to it: load starts
 * or answers, isReady asks it, and ForwardingListener relays each candidate's show, success and
 * failure into the chosen adapter. The outcome goes to the listener passed in, not to the relay.
 * For bidding load methods the adapter gets a BiddingMatcher as dispatcher, and bindCallback can
 * later swap in an UnsortedBiddingMatcher.
 */
package ads.loader2;

import com.lanbelor.ads.bidding.BiddingLoadRules;
import com.lanbelor.ads.data.ControllerData;

import java.util.List;

import ads.listener.AdInteractionListener;
import ads.listener.AdLoadListener;
import ad.config.AdPlatformHelper;
import app.dispatch.BiddingMatcher;
import app.dispatch.DispatcherAware;
import app.dispatch.UnsortedBiddingMatcher;
import ads.error.AdError2;
import ads.request.ChainAdRequest;
import ads.reuse.Ad2;

public class AdLoader2 {

    public AdAdapter adapter;
    public List adapters;

    public ForwardingListener proxyListener;

    public AdLoader2(ChainAdRequest source, AdLoadListener listener, AdInteractionListener callback, ControllerData data, List candidates
    ) {
        this.adapters = candidates;

        // The first matching test wins: set D gives ParallelReplaceAdapter, set B gives
        // ParallelInterruptibleAdapter, and any other method a TimeoutAdapter, which starts its
        // deadline in its constructor.
        int loadMethod = data.getLoadMethod();
        if (AdPlatformHelper.isTypeSetD(loadMethod)) {
            adapter = new ParallelReplaceAdapter(source, listener, callback, data, candidates);
        } else if (AdPlatformHelper.isTypeSetB(loadMethod)) {
            adapter = new ParallelInterruptibleAdapter(source, listener, callback, data, candidates);
        } else {
            adapter = new TimeoutAdapter(source, listener, callback, data, candidates);
        }

        // All three adapters implement DispatcherAware, so only a non-bidding load method keeps
        // the default StepOrderMatcher.
        if (adapter instanceof DispatcherAware && BiddingLoadRules.isBiddingLoadMethod(loadMethod)) {
            ((DispatcherAware) adapter).setDispatcher(new BiddingMatcher(adapter, candidates));
        }

        proxyListener = new ForwardingListener();

    }

    public static boolean isReplaceAd(Ad2 ad2) {
        return ParallelReplaceAdapter.isReplaceable(ad2);
    }

    public AdLoadListener getProxyListener() {
        return proxyListener;
    }


    public class ForwardingListener implements AdLoadListener {

        @Override
        public void onAdShow(Ad2 ad2) {
            adapter.onAdShow(ad2);
        }


        @Override
        public void onAdLoadSuccess(Ad2 ad2) {
            adapter.onAdLoadSuccess(ad2);
        }

        @Override
        public void onAdLoadFailure(Ad2 ad2, AdError2 error) {
            adapter.onAdLoadFailure(ad2, error);
        }
    }

    public boolean isReady() {
        return adapter.isReady();
    }

    public void load() {
        adapter.startLoad();
    }


    /**
     * Replaces whatever dispatcher the adapter holds; for ParallelInterruptibleAdapter and
     * TimeoutAdapter the new dispatcher is then posted a check that can release a pending ad at
     * once.
     */
    public void bindCallback() {
        if (adapter instanceof DispatcherAware) {
            ((DispatcherAware) adapter).setDispatcher(new UnsortedBiddingMatcher(adapter, adapters));
        }
    }
}
