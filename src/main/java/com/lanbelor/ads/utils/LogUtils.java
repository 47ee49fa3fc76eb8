/*
 * Logging facade for the ad code, built on java.util.logging. The logger starts at Level.OFF, so
 * every call is discarded until setLogLevel lowers it. The handler also drops records below FINE,
 * so FINER and FINEST never reach logcat. Each logX pair only chooses a level and passes an
 * optional throwable.
 */
package com.lanbelor.ads.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Routes records from the "com.renrafen.sdk.ad" java.util.logging logger to logcat under the tag
 * "AdSdk".
 */
public abstract class LogUtils {
    public static final Logger logger = Logger.getLogger("com.renrafen.sdk.ad");
    public static final LogcatHandler logcatHandler;

    static {
        LogcatHandler handler = new LogcatHandler();
        logcatHandler = handler;
        // Turned off so that records are not also passed to the root logger's handlers and printed
        // twice.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);
        handler.setLevel(Level.FINE);
        LogManager.getLogManager().addLogger(logger);
        addHandlerIfAbsent(logger, logcatHandler);
    }

    /**
     * LogcatHandler does not override equals, so this comparison is by identity and only prevents
     * the same instance from being added twice.
     */
    public static void addHandlerIfAbsent(Logger targetLogger, Handler handler) {
        for (Handler existing : targetLogger.getHandlers()) {
            if (existing.equals(handler)) {
                return;
            }
        }
        targetLogger.addHandler(handler);
    }

    public static void logConfig(String str) {
        logConfig(str, null);
    }

    public static void logConfig(String str, Throwable th) {
        logger.log(Level.CONFIG, str, th);
    }

    public static void logSevere(String str) {
        logSevere(str, null);
    }

    public static void logSevere(String str, Throwable th) {
        logger.log(Level.SEVERE, str, th);
    }

    public static void logInfo(String str) {
        logInfo(str, null);
    }

    public static void logInfo(String str, Throwable th) {
        logger.log(Level.INFO, str, th);
    }

    /**
     * For any output, the level must be lowered, for example to Level.FINE. A record must pass
     * both this level and the handler's FINE level.
     */
    public static void setLogLevel(Level level) {
        logger.setLevel(level);
    }

    public static void logFine(String str) {
        logFine(str, null);
    }

    public static void logFine(String str, Throwable th) {
        logger.log(Level.FINE, str, th);
    }

    public static void logWarning(String str) {
        logWarning(str, null);
    }

    public static void logWarning(String str, Throwable th) {
        logger.log(Level.WARNING, str, th);
    }

    public static final class LogcatHandler extends Handler {
        /**
         * Maps each standard level to a logcat priority, from 2 for the three fine levels up to 6
         * for SEVERE.
         */
        public static final Map levelPriorities;

        public LogcatHandler() {
        }

        static {
            HashMap hashMap = new HashMap(7);
            levelPriorities = hashMap;
            hashMap.put(Level.FINEST, 2);
            hashMap.put(Level.FINER, 2);
            hashMap.put(Level.FINE, 2);
            hashMap.put(Level.CONFIG, 3);
            hashMap.put(Level.INFO, 4);
            hashMap.put(Level.WARNING, 5);
            hashMap.put(Level.SEVERE, 6);
        }

        @Override
        public void publish(LogRecord logRecord) {
            if (isLoggable(logRecord)) {
                // Levels missing from the map, such as custom ones, fall back to priority 2.
                int priority = 2;
                if (levelPriorities.containsKey(logRecord.getLevel())) {
                    priority = ((Integer) levelPriorities.get(logRecord.getLevel())).intValue();
                }
                // Uses the raw message, so {0}-style parameters are not substituted; a stack
                // trace, if present, follows the newline.
                String message = logRecord.getMessage() + "\n";
                Throwable thrown = logRecord.getThrown();
                Log.println(priority, "AdSdk", thrown != null ? message + Log.getStackTraceString(thrown) : message);
            }
        }

        /**
         * Records are written immediately and nothing is buffered, so flush and close have nothing
         * to do.
         */
        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }
}
