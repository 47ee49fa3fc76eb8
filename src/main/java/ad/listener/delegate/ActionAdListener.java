package ad.listener.delegate;

import ads.config.AdConfig;
import ads.chain.AdChain;
import ads.error.AdError2;
import ads.listener.AdListener;
import ads.reuse.Ad2;
import ads.load.AdRequestData;

import com.lanbelor.ads.ad.listener.delegate.core.Action;

/**
 * Base for listeners bound to one side of the delegate, IN or OUT. All callbacks default to
 * no-ops, so a subclass overrides only the events it handles.
 */
public abstract class ActionAdListener implements AdListener {
    public Action action;

    public ActionAdListener(Action action) {
        this.action = action;
        // The field is assigned before the check, but a constructor that throws yields no
        // instance. Any value other than IN or OUT, null included, is rejected.
        if (action != Action.IN && action != Action.OUT) {
            throw new IllegalArgumentException("Action must be IN or OUT.");
        }
    }

    @Override
    public void onAdShow(Ad2 ad2) {
    }

    @Override
    public void onAdClick(Ad2 ad2) {
    }

    @Override
    public void onAdClosed(Ad2 ad2) {
    }

    @Override
    public void onRequest(AdRequestData data, AdConfig adConfig) {
    }

    @Override
    public void onPageChanged() {
    }

    @Override
    public void onUserEarnedReward(Ad2 ad) {
    }

    @Override
    public void onRequestAttempt(AdRequestData data, AdConfig adConfig) {
    }

    @Override
    public void onCallReturn() {
    }

    @Override
    public void onChainBegin(AdChain chain) {
    }

    @Override
    public void onShowFailed(Ad2 ad, AdError2 error) {
    }
}
