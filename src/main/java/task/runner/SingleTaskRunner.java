/*
 * Runs one load at a time and caches its result. execute starts loadResult on a background
 * executor unless a usable result is already cached, and any callback that arrives during a run is
 * queued. Results always reach callbacks on the main thread, and dispatchCallbacks clears running
 * there, so a new run can start only after dispatch.
 */
package task.runner;

import android.text.TextUtils;

import com.renrafen.lib.thread.ThreadDispatcher;
import com.lanbelor.ads.utils.BiddingExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * 单例执行器.
 * 1、确保当前任务结束才能开始下一次任务.
 * 2、后续的任务会收到上次任务的结果回调.
 */
public abstract class SingleTaskRunner {

    public String tag;
    public Object result;
    /**
     * Callbacks queued during a run; the next dispatch calls each one once, after the callback
     * passed to execute, and then removes it.
     */
    public final List<TaskCallback> callbacks = new ArrayList<>();

    public volatile boolean running;

    /**
     * Set by a reset during a run, so the reset runs only after that run's callbacks have the result.
     */
    private boolean resetPending;

    public SingleTaskRunner(String stag) {
        this.tag = stag;
    }

    public abstract Object loadResult();

    /**
     * Clears the cached result and loads again; during a run, only once its callbacks have the
     * result.
     */
    public synchronized void reset() {
        if (running) {
            resetPending = true;
            return;
        }
        result = null;
        execute(null);
    }

    public synchronized void execute(TaskCallback callback) {
        if (running) {
            log("SingleTaskRunner is running, please wait.");
            if (null != callback) {
                callbacks.add(callback);
            }
            return;
        }
        // running is set before either branch, so even a cached result holds off other runs until
        // dispatch on the main thread clears it.
        running = true;
        if (hasResult()) {
            postCallback(callback);
        } else {
            BiddingExecutor.generalExecutor.execute(() -> loadAndPost(callback));
        }
    }

    public final void loadAndPost(TaskCallback callback) {
        result = loadResult();
        postCallback(callback);
    }

    public final synchronized void dispatchCallbacks(TaskCallback callback) {
        if (null != callback) {
            callback.onResult(result);
        }

        // The loop iterates over a copy so entries can be removed from the list during it; a
        // callback that a job queues during the loop stays queued for the next dispatch.
        List<TaskCallback> jobs = new ArrayList<>(callbacks);
        for (TaskCallback job : jobs) {
            job.onResult(result);
            callbacks.remove(job);
        }

        running = false;
        if (resetPending) {
            resetPending = false;
            reset();
        }
        log("SingleTaskRunner dispatchTaskCallback.");
    }

    public final synchronized void postCallback(TaskCallback callback) {
        ThreadDispatcher.postMain(() -> runCallbackOnMain(callback));
    }

    /**
     * An empty string counts as no result: "" triggers a new load, while "a" is reused.
     */
    public final boolean hasResult() {
        if (result instanceof String) {
            return !TextUtils.isEmpty(result.toString());
        } else {
            return null != result;
        }
    }

    public final void runCallbackOnMain(TaskCallback callback) {
        dispatchCallbacks(callback);
    }

    public final void log(String msg) {
        // The message is built but not written anywhere.
        new StringBuilder().append(tag).append(" => ").append(msg);
    }
}
