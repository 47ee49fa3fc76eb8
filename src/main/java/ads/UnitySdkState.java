package ads;

import task.runner.TaskCallback;

/**
 * The Unity SDK's state shared by every Unity creator: whether an initialisation is running and the
 * consent callback waiting for it.
 */
public class UnitySdkState {
    private boolean initializing;
    private TaskCallback callback;

    public synchronized void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public synchronized void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /** Drops the waiting consent callback. */
    public synchronized void reset() {
        callback = null;
    }
}
