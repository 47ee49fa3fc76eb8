package com.renrafen.lib.statistical;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;

/** The time of the app's first open, as StatisticalManager.checkSendFirstOpen kept it; 0 before. */
public class FirstOpenCompat {

    public static long getFirstOpenTime() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (context == null) {
            return 0;
        }
        return context.getSharedPreferences("statistical_lib", Context.MODE_PRIVATE).getLong("first_open_time", 0);
    }
}
