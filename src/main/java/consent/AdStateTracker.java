package consent;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.UmpController;

import ads.tracking.UmpEventLogger;

/**
 * Consent state at start-up: reports the consent status left from the last run.
 */
public class AdStateTracker {
    private static final AdStateTracker instance = new AdStateTracker();

    public static AdStateTracker getInstance() {
        return instance;
    }

    public void start() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        UmpEventLogger.logAppOpenStatus(UmpController.getInstance(context).getConsentStatus());
    }
}
