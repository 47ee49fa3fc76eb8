/*
 * Executor that runs each task immediately on the calling thread, shared through a singleton
 * INSTANCE.
 */
package app.gms.tasks;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        runnable.run();
    }
}
