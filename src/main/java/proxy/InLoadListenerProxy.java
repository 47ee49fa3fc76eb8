package proxy;

import ads.error.AdError2;
import ads.listener.AdLoadListener;
import ads.reuse.Ad2;
import ads.testconfig.TestConfigLog;

/**
 * Test mode's load listener: logs each load stage of a request, then hands it to the listener
 * it wraps.
 */
public class InLoadListenerProxy implements AdLoadListener {
    private final AdLoadListener parent;

    public InLoadListenerProxy(AdLoadListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAdStart(Ad2 ad) {
        TestConfigLog.logInfo("load", "start " + ad);
        parent.onAdStart(ad);
    }

    @Override
    public void onAdShow(Ad2 ad) {
        TestConfigLog.logInfo("load", "show " + ad);
        parent.onAdShow(ad);
    }

    @Override
    public void onAdError(Ad2 ad, AdError2 error) {
        TestConfigLog.logError("load", "error " + ad + " " + error);
        parent.onAdError(ad, error);
    }

    @Override
    public void onAdLoadSuccess(Ad2 ad) {
        TestConfigLog.logInfo("load", "success " + ad);
        parent.onAdLoadSuccess(ad);
    }

    @Override
    public void onAdLoadFailure(Ad2 ad, AdError2 error) {
        TestConfigLog.logError("load", "failure " + ad + " " + error);
        parent.onAdLoadFailure(ad, error);
    }

    @Override
    public void onAdClick(Ad2 ad) {
        TestConfigLog.logInfo("load", "click " + ad);
        parent.onAdClick(ad);
    }
}
