/*
 * Refreshes every stored item off the calling thread. start hands scheduleRefresh to the executor,
 * which runs refreshAll through the scheduler's runSynchronized call, and refreshAll reports each
 * loaded item to the callback with progress 1.
 */
package ad.inject;

import java.util.concurrent.Executor;

import model.RefreshItem;
import store.Store;
import sync.Scheduler;

public class ItemRefresher {
    public final Executor executor;
    public final Store repository;
    public final ResultCallback listener;
    public final Scheduler scheduler;

    public ItemRefresher(Executor executor, Store repository, ResultCallback listener,
                         Scheduler scheduler) {
        this.executor = executor;
        this.repository = repository;
        this.listener = listener;
        this.scheduler = scheduler;
    }

    public void start() {
        this.executor.execute(this::scheduleRefresh);
    }

    public final void scheduleRefresh() {
        this.scheduler.runSynchronized(this::refreshAll);
    }

    public final Object refreshAll() {
        Iterable<RefreshItem> items = this.repository.loadItems();
        items.forEach((item) -> {
            this.listener.onProgress(item, 1);
        });
        // The Object return type lets refreshAll be passed as a value-returning method reference,
        // and null is the only value it gives.
        return null;
    }
}
