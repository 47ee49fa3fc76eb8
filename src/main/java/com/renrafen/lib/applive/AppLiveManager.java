package com.renrafen.lib.applive;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.renrafen.lib.applive.util.ServiceRunning;
import com.renrafen.lib.config.GlobalConfig;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.functions.Function1;

/**
 * Keeps the app's resident services running: starts them (through the app's launcher when one is
 * set) and starts them again when checkService finds one stopped.
 */
public class AppLiveManager {

    private static final AppLiveManager INSTANCE = new AppLiveManager();

    private final List<Class<? extends Service>> services = new CopyOnWriteArrayList<>();
    private Function1<Intent, Boolean> serviceLauncher;
    private String contactEmail;
    private String contactFallback;
    private boolean doubleProcess;
    private boolean eventEnable;
    private boolean logEnable;
    private boolean accountSync;
    private volatile boolean started;

    public static AppLiveManager getInstance() {
        return INSTANCE;
    }

    public AppLiveManager setContactInfo(String email, String fallback) {
        contactEmail = email;
        contactFallback = fallback;
        return this;
    }

    public AppLiveManager addService(Class<? extends Service> service) {
        if (!services.contains(service)) {
            services.add(service);
        }
        return this;
    }

    /** The launcher returns true when it started the service itself. */
    public AppLiveManager setServiceLauncher(Function1<Intent, Boolean> launcher) {
        serviceLauncher = launcher;
        return this;
    }

    public AppLiveManager enableDoubleProcessAppLive(boolean enable) {
        doubleProcess = enable;
        return this;
    }

    public AppLiveManager setEventEnable(boolean enable) {
        eventEnable = enable;
        return this;
    }

    public AppLiveManager setLogEnable(boolean enable) {
        logEnable = enable;
        return this;
    }

    public AppLiveManager enableAccountSync(boolean enable) {
        accountSync = enable;
        return this;
    }

    public void startLiveService(long delayMillis) {
        started = true;
        new Handler(Looper.getMainLooper()).postDelayed(this::checkService, delayMillis);
    }

    /** Starts every registered service that is not running. */
    public void checkService() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        if (!started || context == null) {
            return;
        }
        for (Class<? extends Service> service : services) {
            if (ServiceRunning.isServiceRunning(context, service)) {
                continue;
            }
            Intent intent = new Intent(context, service);
            Function1<Intent, Boolean> launcher = serviceLauncher;
            if (launcher == null || !Boolean.TRUE.equals(launcher.invoke(intent))) {
                context.startService(intent);
            }
        }
    }
}
