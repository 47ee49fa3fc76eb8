package com.renrafen.lib.statistical;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import java.util.Map;

/** Small helpers of the statistics library. */
public class Utils {

    /** Whether the app is a debuggable build. */
    public static boolean isDebug(Context context) {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static Bundle map2Bundle(Map<String, ?> params) {
        return StatisticalManager.toBundle(params);
    }
}
