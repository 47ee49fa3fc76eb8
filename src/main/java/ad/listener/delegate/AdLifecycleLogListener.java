/*
 * Writes each ad lifecycle callback as one info line through LogUtils. Each line is prefixed with
 * the listener's direction and holds the event name and the ad. The request start is logged only
 * by the IN listener. All other overridden events are logged for both directions, and failures
 * include the error details.
 */
package ad.listener.delegate;

import ads.view2.ViewBinder;
import ads.error.AdError2;
import ads.reuse.Ad2;

import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.utils.LogUtils;

public class AdLifecycleLogListener extends ActionAdListener {
    public String logPrefix;

    public AdLifecycleLogListener(Action action) {
        super(action);
        // For example, an OUT listener gets the prefix "AdLifecycleLog:out:".
        logPrefix = String.format("AdLifecycleLog:%s:", action == Action.IN ? "in" : "out");
    }

    @Override
    public void onAdStart(Ad2 ad2) {
        // The OUT listener does not log request starts.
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
    public void onAdClose(Ad2 ad2) {
        logEvent(ad2, "onAdClosed");
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        logEvent(ad2, "onAdLoadSuccess");
    }

    @Override
    public void onAdRewarded(Ad2 ad) {
        logEvent(ad, "onUserEarnedReward");
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        logEvent(ad, String.format("onAdLoadFailure:%s,%s",
                error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public void onAdChainBeginRun(ViewBinder chain) {
        // There is no ad here, so the line names the chain's class instead.
        logEvent(null, "onAdChainBeginRun " + chain.getClass().getSimpleName());
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
        logEvent(ad, String.format("onAdFailedToShow:%s", error.getErrorMessage()));
    }

    public final void logEvent(Ad2 ad, String event) {
        // An example line is "AdLifecycleLog:in: ==> onAdShow # " followed by the ad's string
        // form. A null ad prints as "null".
        String logInfo = String.format("%s ==> %s # %s", logPrefix, event, ad);
        LogUtils.logInfo(logInfo);
    }
}
