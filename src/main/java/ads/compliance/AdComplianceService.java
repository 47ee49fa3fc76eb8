package ads.compliance;

import android.app.Activity;

/**
 * Reads the ad-compliance flags an activity was started with.
 */
public interface AdComplianceService {
    boolean hasFlags(Activity context, int flags);

    int readAdFlags(Activity context);
}
