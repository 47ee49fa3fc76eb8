package com.renrafen.lib.applive.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

public class ProcessUtil {

    /** Whether this process is the app's main process (named after the package). */
    public static boolean isMainProcess(Context context) {
        return context.getPackageName().equals(processName(context));
    }

    static String processName(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }
}
