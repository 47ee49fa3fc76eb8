package ads.util;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** Worker pool of the own ad SDK: runs loads, reports and file work off the main thread. */
public class BackgroundExecutor {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return POOL.submit(runnable);
    }

    @SuppressWarnings("unchecked")
    public static void execute(AsyncTask task) {
        task.executeOnExecutor(POOL);
    }
}
