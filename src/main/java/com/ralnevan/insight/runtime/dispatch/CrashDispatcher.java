/*
 * Builds crash reports of several kinds through one dispatcher per process, created on first use.
 * getInstance needs the bus context to be set first and otherwise throws. Each crash type is
 * served by a handler that is created on first use and cached, and every handler shares the
 * context, settings cache and data provider made in the constructor. generateReport either asks a
 * handler for a new report or passes an existing one through it, and buildPackedData bundles
 * finished reports with logs under a freshly filled header.
 */
package com.ralnevan.insight.runtime.dispatch;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.InternalErrorMonitor;
import com.ralnevan.insight.NpthBus;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.runtime.ExceptionReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public final class CrashDispatcher {

    @SuppressLint("StaticFieldLeak")
    private static volatile CrashDispatcher instance;
    /**
     * Cache of handlers by crash type, filled by getHandler, so each type gets one handler for the
     * dispatcher's lifetime.
     */
    private Map<CrashType, CrashHandler> handlers =
        new HashMap<CrashType, CrashHandler>();
    private Context context;
    private DiskLruCache settings;
    private BidManager dataProvider;

    private CrashDispatcher(@NonNull Context context) {
        this.context = context;
        // Errors while creating the cache or data provider are reported and not rethrown, so the
        // dispatcher is still built and handlers receive whatever fields were set.
        try {
            settings = DiskLruCache.getDefault();
            this.dataProvider = new BidManager(context);
        } catch (Throwable e) {
            InternalErrorMonitor.onCaughtError();
            ExceptionReporter.report(e, "NPTH_CATCH");
        }
    }

    /**
     * The first call creates the instance. If the bus context is missing, an
     * IllegalArgumentException is thrown and no instance is kept.
     */
    public static CrashDispatcher getInstance() {
        if (instance == null) {
            Context context = NpthBus.getContext();
            if (context == null) {
                throw new IllegalArgumentException("NpthBus not init");
            }
            instance = new CrashDispatcher(context);
        }
        return instance;
    }

    @Nullable
    private CrashHandler getHandler(CrashType crashType) {
        CrashHandler handler = handlers.get(crashType);
        if (handler != null) {
            return handler;
        }
        // A type without a case here leaves handler null, so nothing is cached and callers get
        // null.
        switch (crashType) {
            case JAVA:
                handler = new JavaCrashHandler(context, settings, dataProvider);
                break;
            case LAUNCH:
                // LAUNCH maps to VastTask, which takes the same three arguments as the other
                // handlers.
                handler =
                    new VastTask(context, settings, dataProvider);
                break;
            case NATIVE:
                handler =
                    new NativeCrashHandler(context, settings, dataProvider);
                break;
            case ANR:
                handler =
                    new AnrCrashHandler(context, settings, dataProvider);
                break;
            case DART:
                handler =
                    new DartCrashHandler(context, settings, dataProvider);
                break;
            case CUSTOM_JAVA:
                handler = new CustomJavaCrashHandler(context, settings, dataProvider);
                break;
            case BLOCK:
                handler =
                        new BlockCrashHandler(context, settings, dataProvider);
                break;
            case ENSURE:
                handler =
                        new EnsureCrashHandler(context, settings, dataProvider);
                break;
        }
        if (handler != null) {
            handlers.put(crashType, handler);
        }
        return handler;
    }

    public final com.ralnevan.insight.entity.AnalyticsReporter generateReport(
        CrashType crashType, @Nullable CrashHandler.ReportCallback callback) {
        // A null type returns null without creating or using any handler.
        if (crashType == null) {
            return null;
        }
        CrashHandler handler = getHandler(crashType);
        if (handler != null) {
            // Passes no existing report and true as the last flag, the reverse of the overload
            // below.
            return handler.handle(null, callback, true);
        }
        return null;
    }

    public final com.ralnevan.insight.entity.AnalyticsReporter generateReport(
            CrashType crashType, com.ralnevan.insight.entity.AnalyticsReporter apmInsight) {
        // Unlike the overload above, each failure path returns the given report unchanged rather
        // than null, so an unknown type hands back apmInsight as passed.
        if (crashType == null) {
            return apmInsight;
        }
        CrashHandler handler = getHandler(crashType);
        if (handler != null) {
            return handler.handle(apmInsight, null, false);
        }
        return apmInsight;
    }

    public final com.ralnevan.insight.entity.AnalyticsReporter buildPackedData(
            List<com.ralnevan.insight.entity.AnalyticsReporter> crashList, JSONArray allLogs) {
        // An empty list yields null, so no packed body is ever built without reports.
        if (crashList.isEmpty()) {
            return null;
        }
        com.ralnevan.insight.entity.AnalyticsReporter packedBody = new com.ralnevan.insight.entity.AnalyticsReporter();
        JSONArray dataArray = new JSONArray();
        for (com.ralnevan.insight.entity.AnalyticsReporter item : crashList) {
            dataArray.put(item.toJsonObject());
        }
        packedBody.put("data", dataArray);
        packedBody.put("all_data", allLogs);
        // The header is built fresh for each pack: created, initialized, filled with device, app
        // and network data, then finalized before being attached.
        Header header = Header.create(context);
        Header.initialize(header);
        header.fillDeviceInfo();
        header.fillAppInfo();
        header.fillNetworkInfo();
        Header.finalizeHeader(header);
        packedBody.setHeader(header);
        return packedBody;
    }
}
