/*
 * Base class for ad listeners that are bound to one direction, IN or OUT, and give empty bodies to
 * the callbacks listed here, so subclasses override only the events they handle and branch on the
 * stored direction.
 */
package ad.listener.delegate;

import ads.config.AdConfig;
import ads.view2.ViewBinder;
import ads.error.AdError2;
import ads.listener.AdListener;
import ads.reuse.Ad2;
import ads.preload.PreloadRequest;

import com.lanbelor.ads.ad.listener.delegate.core.Action;

public abstract class ActionAdListener implements AdListener {
    /**
     * Subclasses read this to decide whether an event applies to them.
     */
    public Action action;

    /**
     * The direction is assigned before it is checked. Any value other than IN or OUT, null
     * included, makes the constructor throw IllegalArgumentException.
     */
    public ActionAdListener(Action action) {
        this.action = action;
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
    public void onAdClose(Ad2 ad2) {
    }

    @Override
    public void onAdRequestStartSuccess(PreloadRequest data, AdConfig adConfig) {
    }

    @Override
    public void onLoadStart() {
    }

    @Override
    public void onAdRewarded(Ad2 ad) {
    }

    @Override
    public void onAdRequestStartFailure(PreloadRequest data, AdConfig adConfig) {
    }

    @Override
    public void onLoadEnd() {
    }

    @Override
    public void onAdChainBeginRun(ViewBinder chain) {
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
    }
}
