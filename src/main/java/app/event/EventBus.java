/*
 * Declares how listeners are registered and unregistered per event class, optionally with an
 * Executor to run them on.
 */
package app.event;

import java.util.concurrent.Executor;

public interface EventBus {

    void register(Class event, EventListener eventHandler);

    void unregister(Class event, EventListener eventHandler);

    void registerOn(Class event, Executor executor, EventListener eventHandler);
}
