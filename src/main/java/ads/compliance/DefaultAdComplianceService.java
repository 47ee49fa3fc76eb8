/*
 * Reads ad-compliance bit flags from an activity's launching intent, and logs blocked ads as
 * analytics events. hasFlags calls readAdFlags, which uses 0 when there is no intent or extra and
 * logs the value in binary through logFlags.
 */
package ads.compliance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lanbelor.ads.AmberAdSdkImpl;
import com.lanbelor.ads.utils.ActivityLifeAware;
import com.lanbelor.ads.utils.EventLogger;
import com.lanbelor.ads.utils.LogUtils;

import controller.DiskLruCache;

public class DefaultAdComplianceService implements AdComplianceService {

  /** Logs an event describing a blocked ad. */
  public static void reportBlock(DiskLruCache item, int type) {
    Bundle bundle = new Bundle();
    bundle.putString("block_type", String.valueOf(type));
    Activity activity = ActivityLifeAware.getCurrentActivity();
    // The page name is added only when a current activity exists.
    if (activity != null) {
      bundle.putString("page", activity.getClass().getSimpleName());
    }
    bundle.putString("scene", item.getLoadConfig().getScene().getName());
    bundle.putString("p_id", item.getPlacementId());
    bundle.putString("enable_block",
        String.valueOf(AmberAdSdkImpl.getInnerInstance().isAdComplianceInterceptEnabled()));
    EventLogger.sendEventInternal("lib_ad_check_compliance", bundle, 4, false);
  }

  public boolean hasFlags(Activity context, int flags) {
    int adFlags = readAdFlags(context);
    // True only if every requested bit is set: requesting 0b101 against stored 0b111 gives true,
    // and against 0b100 gives false. Requesting 0 always gives true.
    return flags == (adFlags & flags);
  }

  public int readAdFlags(Activity context) {
    int adFlags = 0;
    Intent intent = context.getIntent();
    if (intent != null) {
      adFlags = intent.getIntExtra("lib_ad_compliance_flags", 0);
    }
    logFlags("getAdFlags", context, adFlags);
    return adFlags;
  }

  /**
   * Produces lines such as LibAdCompliance:getAdFlags=>Name,0b101 for a flags value of 5.
   */
  public final void logFlags(String prefix, Activity context, int adFlags) {
    LogUtils.logInfo(
        String.format("%s:%s=>%s,0b%s",
            "LibAdCompliance",
            prefix,
            context.getClass().getSimpleName(),
            Integer.toBinaryString(adFlags))
    );
  }
}
