/*
 * Contract for posting tasks, managing ad controller registration and cancellation, and reporting
 * active or priority state.
 */
package app.dispatch;

import ads.controller.AdController;

public interface Dispatcher {

    boolean isActive();

    boolean isHighPriority();

    void cancel(AdController ad);

    void post(Runnable task);

    void register(AdController ad);

    void unregister(AdController ad);
}
