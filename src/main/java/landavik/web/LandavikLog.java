package landavik.web;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public abstract class LandavikLog {
    public static final Logger logger;
    public static final LogcatHandler logcatHandler;

    static {
        // The logger starts at Level.OFF, so nothing reaches logcat until its level is lowered.
        logger = Logger.getLogger("com.renrafen.avazusdk");
        // Parent handlers are off so records go only to logcat and are not printed twice through
        // the root logger.
        logger.setUseParentHandlers(false);
        logger.setLevel(Level.OFF);

        logcatHandler = new LogcatHandler();
        logcatHandler.setLevel(Level.FINE);

        LogManager.getLogManager().addLogger(logger);
        // Uses addHandlerOnce so the same handler is never attached twice.
        addHandlerOnce(logger, logcatHandler);
    }

    /**
     * 给logger加上一个handler，但是不重复加入。
     */
    public static void addHandlerOnce(Logger logger, Handler handler) {
        Handler[] handlers = logger.getHandlers();
        for(Handler h : handlers) {
            // Uses equals, which Handler does not override, so only the same instance counts as a
            // duplicate.
            if(h.equals(handler)) {
                // 已经有了，不重复加入
                return;
            }
        }

        logger.addHandler(handler);
    }

    public static void logFine(String message) {
        logFineWithThrowable(message, null);
    }

    public static void logFineWithThrowable(String message, Throwable throwable) {
        logger.log(Level.FINE, message, throwable);
    }

    public static void logConfig(String message) {
        logConfigWithThrowable(message, null);
    }

    public static void logConfigWithThrowable(String message, Throwable throwable) {
        logger.log(Level.CONFIG, message, throwable);
    }

    public static void logWarning(String message) {
        logWarningWithThrowable(message, null);
    }

    public static void logWarningWithThrowable(String message, Throwable throwable) {
        logger.log(Level.WARNING, message, throwable);
    }


    public static final class LogcatHandler extends Handler {

        public static final Map<Level, Integer> levelMap;

        static {
            levelMap = new HashMap<Level, Integer>(7);
            levelMap.put(Level.FINEST, Log.VERBOSE);
            levelMap.put(Level.FINER, Log.VERBOSE);
            levelMap.put(Level.FINE, Log.VERBOSE);
            levelMap.put(Level.CONFIG, Log.DEBUG);
            levelMap.put(Level.INFO, Log.INFO);
            levelMap.put(Level.WARNING, Log.WARN);
            levelMap.put(Level.SEVERE, Log.ERROR);
        }

        @Override
        public void publish(LogRecord logRecord) {
            if (isLoggable(logRecord)) {
                // Levels missing from the map, such as custom ones, fall back to VERBOSE.
                int logLevel = (levelMap.containsKey(logRecord.getLevel()))
                        ? levelMap.get(logRecord.getLevel()) : Log.VERBOSE;
                // Prints the raw message, so {0} style parameters are not filled in.
                String str = logRecord.getMessage() + '\n';
                Throwable throwable = logRecord.getThrown();
                if (throwable != null) {
                    str += Log.getStackTraceString(throwable);
                }
                // Every record goes out under the tag "LandavikSdk".
                Log.println(logLevel, "LandavikSdk", str);
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }

    }

}
