package landavik.web;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the Landavik SDK's listener calls and view work on the main thread.
 */
public final class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable task) {
        handler.post(task);
    }
}
