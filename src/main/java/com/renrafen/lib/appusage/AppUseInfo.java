package com.renrafen.lib.appusage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Install/update times, days alive since install and the daily active report. */
public class AppUseInfo {

    private static final AppUseInfo INSTANCE = new AppUseInfo();

    public static AppUseInfo getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return GlobalConfig.getInstance().getGlobalContext();
    }

    private PackageInfo packageInfo() {
        Context c = context();
        if (c == null) {
            return null;
        }
        try {
            return c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public long getInstallTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.firstInstallTime;
    }

    public long getUpdateTime() {
        PackageInfo info = packageInfo();
        return info == null ? 0L : info.lastUpdateTime;
    }

    private static SharedPreferences prefs(Context c) {
        return c.getSharedPreferences("lib_app_use", Context.MODE_PRIVATE);
    }

    /** Reports the installer the app came from, once per install. */
    public void sendReferrer() {
        Context c = context();
        if (c == null || prefs(c).getBoolean("referrer_sent", false)) {
            return;
        }
        prefs(c).edit().putBoolean("referrer_sent", true).apply();
        String installer = c.getPackageManager().getInstallerPackageName(c.getPackageName());
        StatisticalManager.getInstance().sendAllEvent(c, "install_referrer",
                Collections.singletonMap("installer", installer == null ? "" : installer));
    }

    /** Calls back with the days since install when that count differs from the last one seen. */
    public void registerAliveDayChange(Function1<Long, Unit> callback) {
        Context c = context();
        if (c == null) {
            return;
        }
        long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - getInstallTime());
        if (prefs(c).getLong("alive_days", -1L) != days) {
            prefs(c).edit().putLong("alive_days", days).apply();
            callback.invoke(days);
        }
    }

    /** Sends the event eventName once a calendar day; key names the day it was last sent. */
    public void startWork(String eventName, String key) {
        Context c = context();
        if (c == null) {
            return;
        }
        long today = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
        if (prefs(c).getLong(key, -1L) != today) {
            prefs(c).edit().putLong(key, today).apply();
            StatisticalManager.getInstance().sendAllEvent(c, eventName);
        }
    }
}
