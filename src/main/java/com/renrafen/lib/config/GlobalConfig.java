package com.renrafen.lib.config;

import android.app.Application;
import android.content.Context;

import com.renrafen.lib.config.domain.EaseDomainConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide configuration of the library: the application context every module reads, the
 * domain config and named values registered by the host app.
 */
public class GlobalConfig {

    private static final GlobalConfig INSTANCE = new GlobalConfig();

    private volatile Context globalContext;
    private volatile EaseDomainConfig domainConfig;
    private final Map<String, Object> globalConfigs = new ConcurrentHashMap<>();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        globalContext = context instanceof Application ? context : context.getApplicationContext();
    }

    /**
     * The context given to init; before init, the process's Application (so the library's
     * context readers work before the app calls init).
     */
    public Context getGlobalContext() {
        Context context = globalContext;
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                return null;
            }
        }
        return context;
    }

    public void setDomainConfig(EaseDomainConfig config) {
        domainConfig = config;
    }

    /** A value the host app registered under key, or null. */
    public Object getGlobalConfig(String key) {
        return globalConfigs.get(key);
    }
}
