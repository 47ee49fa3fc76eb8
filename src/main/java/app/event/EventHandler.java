/*
 * Declares a single method that takes an Event to dispatch.
 */
package app.event;

public interface EventHandler {

    void dispatch(Event event);
}
