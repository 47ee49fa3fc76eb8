package ad.listener.delegate;

import ads.chain.AdChain;
import ads.error.AdError2;
import ads.reuse.Ad2;

import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.utils.LogUtils;

/**
 * Logs lifecycle events with a prefix of "AdLifecycleLog:in:" or "AdLifecycleLog:out:", so the
 * same event seen from both sides can be told apart.
 */
public class AdLifecycleLogListener extends ActionAdListener {
    public String logPrefix;

    public AdLifecycleLogListener(Action action) {
        super(action);
        logPrefix = String.format("AdLifecycleLog:%s:", action == Action.IN ? "in" : "out");
    }

    @Override
    public void onAdRequest(Ad2 ad2) {
        // Requests are logged only on the IN side, so each request appears once; every other event
        // is logged on both sides.
        if (action == Action.IN) {
            logEvent(ad2, "onAdRequest");
        }
    }

    @Override
    public void onAdShow(Ad2 ad2) {
        logEvent(ad2, "onAdShow");
    }

    @Override
    public void onAdClick(Ad2 ad2) {
        logEvent(ad2, "onAdClick");
    }

    @Override
    public void onAdClosed(Ad2 ad2) {
        logEvent(ad2, "onAdClosed");
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        logEvent(ad2, "onAdLoadSuccess");
    }

    @Override
    public void onUserEarnedReward(Ad2 ad) {
        logEvent(ad, "onUserEarnedReward");
    }

    @Override
    public void onLoadFailed(Ad2 ad, AdError2 error) {
        logEvent(ad, String.format("onAdLoadFailure:%s,%s",
                error.getCode(), error.getMessage()));
    }

    @Override
    public void onChainBegin(AdChain chain) {
        // A chain has no single ad, so null is passed and the ad slot in the line reads "null".
        logEvent(null, "onAdChainBeginRun " + chain.getClass().getSimpleName());
    }

    @Override
    public void onShowFailed(Ad2 ad, AdError2 error) {
        logEvent(ad, String.format("onAdFailedToShow:%s", error.getReason()));
    }

    public final void logEvent(Ad2 ad, String event) {
        String logInfo = String.format("%s ==> %s # %s", logPrefix, event, ad);
        LogUtils.logInfo(logInfo);
    }
}
