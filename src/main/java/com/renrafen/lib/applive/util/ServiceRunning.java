package com.renrafen.lib.applive.util;

import android.app.ActivityManager;
import android.content.Context;

public class ServiceRunning {

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> service) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningServices(Integer.MAX_VALUE) == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (service.getName().equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
