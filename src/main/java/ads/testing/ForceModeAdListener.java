/*
 * Wraps another load listener. When the ad's config has testMode set, it logs the request and the
 * load outcome, and the config can turn a load success into a failure or hold it back for a delay.
 * Without test mode, and for show, error, click and close events, each call goes straight to the
 * wrapped listener.
 */
package ads.testing;

import ad.base.CachedAd;
import ads.reuse.Ad2;
import android.os.Handler;
import android.os.Looper;

import ads.config.AdConfig;
import ads.error.AdError2;
import ads.listener.AdLoadListener;
import ads.testconfig.TestConfigLog;

public class ForceModeAdListener implements AdLoadListener {
    public AdLoadListener next;

    public ForceModeAdListener(AdLoadListener next) {
        this.next = next;
    }

    /**
     * Target of the delayed runnable posted from onAdLoadSuccess.
     */
    private void dispatchLoadSuccess(Ad2 ad2) {
        next.onAdLoadSuccess(ad2);
    }

    @Override
    public void onAdStart(Ad2 ad2) {
        logForceMode(ad2, "onAdRequest");
        next.onAdStart(ad2);
    }

    /** The ad's config, with the force-mode flags AdCreator set from the test config. */
    private static AdConfig forceModeConfig(Ad2 ad2) {
        // Casts to CachedAd, so an Ad2 of any other type fails here with ClassCastException,
        // including inside logForceMode.
        return ((CachedAd) ad2).getAdConfig();
    }

    public final void logForceMode(Ad2 ad2, String log) {
        AdConfig testMode = forceModeConfig(ad2);
        // A null config, or testMode false, logs nothing.
        if (testMode != null && testMode.testMode) {
            // Logs the step, placement id and SDK unit id, so forced outcomes can be matched to a
            // request.
            TestConfigLog.logInfo("#ForceMode:" + log, String.format("step:%s,pid:%s,sdk_unit_id:%s", ad2.getAdStep(), ad2.getAmberPlacementId(), ad2.getSdkPlacementId()));
        }
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad2) {
        AdConfig testMode = forceModeConfig(ad2);
        if (testMode == null || !testMode.testMode) {
            this.next.onAdLoadSuccess(ad2);
        } else {
            // The failure flag wins over the delay: with both set, the ad is reported failed at
            // once and no success follows.
            boolean failure = testMode.forceLoadSuccess2Failure;
            logForceMode(ad2, "onAdLoadSuccess force failure:" + failure);
            if (failure) {
                this.next.onAdLoadFailure(ad2, AdError2.create(ad2, "test_mode force failure"));
            } else {
                long delay = testMode.forceLoadSuccessDelay;
                logForceMode(ad2, "onAdLoadSuccess will delay " + delay);
                // A delay of zero or less reports success synchronously on the calling thread.
                if (delay <= 0) {
                    this.next.onAdLoadSuccess(ad2);
                } else {
                    // A positive delay posts the success to the main looper, so it arrives on the
                    // main thread; a delay of 1500 reports it about 1.5 seconds later.
                    new Handler(Looper.getMainLooper())
                            .postDelayed(() -> dispatchLoadSuccess(ad2), delay);
                }
            }
        }
    }

    @Override
    public void onAdLoadFailure(Ad2 ad2, AdError2 adError) {
        logForceMode(ad2, "onAdLoadFailure");
        this.next.onAdLoadFailure(ad2, adError);
    }

    // The other events of the load listener pass through unchanged.
    @Override
    public void onAdShow(Ad2 ad2) {
        this.next.onAdShow(ad2);
    }

    @Override
    public void onAdError(Ad2 ad2, AdError2 adError) {
        this.next.onAdError(ad2, adError);
    }

    @Override
    public void onAdClick(Ad2 ad2) {
        this.next.onAdClick(ad2);
    }

    @Override
    public void onAdClose(Ad2 ad2) {
        this.next.onAdClose(ad2);
    }
}
