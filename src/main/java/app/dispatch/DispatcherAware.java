/*
 * Lets an object be given the Dispatcher it uses, via one setter.
 */
package app.dispatch;

public interface DispatcherAware {

    void setDispatcher(Dispatcher dispatcher);
}
