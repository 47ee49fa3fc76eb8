/*
 * Finds the current process's name, caches it in a static field, and uses it to decide whether
 * code runs in the app's main process. On Android 9 and later the platform call is used directly.
 * Earlier versions try reflection on ActivityThread, then /proc/<pid>/cmdline, then the
 * running-process list, stopping at the first non-empty result.
 */
package com.lanbelor.ads.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.List;

public abstract class ProcessUtils {

    /**
     * Volatile so a name cached by one thread is seen by the others; a lookup that yields null is
     * not cached and runs again on the next call.
     */
    public static volatile String processName;

    public static String getProcessName(Context context) {
        if(processName == null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                processName = Application.getProcessName();
            }else {
                processName = getCurrentProcessNameByReflection();
                if(TextUtils.isEmpty(processName)) {
                    int pid = android.os.Process.myPid();
                    // A non-positive pid can neither name a /proc entry nor match a process
                    // record, so the lookup gives up and caches nothing.
                    if (pid <= 0) {
                        return null;
                    }
                    processName = readProcessNameFromProc(pid);
                    if(TextUtils.isEmpty(processName)) {
                        // Last resort; if it also fails, processName stays null or empty and
                        // isMainProcess treats the process as main.
                        processName = getProcessNameFromActivityManager(context, pid);
                    }
                }
            }
        }
        return processName;
    }

    /**
     * 使用ActivityManager对象来调用getRunningAppProcesses获取并遍历得到进程名
     */
    public static String getProcessNameFromActivityManager(Context context, final int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
            if(runningAppProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                    if(info.pid == pid) {
                        return info.processName;
                    }
                }
            }
        }catch (Throwable ignore) {
        }
        return null;
    }

    /**
     * 从 /proc/pid/cmdline 读取进程名
     */
    public static String readProcessNameFromProc(final int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // cmdline ends with NUL padding rather than a newline, and trim strips it because
            // String.trim drops every character at or below a space. An empty file makes readLine
            // return null, and the resulting exception gives null.
            return processName.trim();
        } catch (Throwable ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignore){
                }
            }
        }
        return null;
    }

    /**
     * 通过反射 ActivityThread.currentProcessName 获取进程名
     */
    public static String getCurrentProcessNameByReflection() {
        String processName = null;
        try {
            Class activityThreadCLass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadCLass.getDeclaredMethod("currentProcessName", new Class[0]);
            // The method is hidden and reached through reflection, so any failure, including its
            // absence, is swallowed and gives null.
            method.setAccessible(true);
            Object currentProcessName = method.invoke(null, new Object[0]);
            processName = (String) currentProcessName;
        }catch (Throwable ignore) {
        }
        return processName;
    }

    /**
     * 是否为主进程
     */
    public static boolean isMainProcess(Context context) {
        String processName = getProcessName(context);
        // An unknown (null or empty) name counts as the main process. Otherwise the name must
        // equal the package name exactly, so a process named like "pkg:remote" is not main.
        return TextUtils.isEmpty(processName) ||  TextUtils.equals(context.getPackageName(), processName);
    }
}
