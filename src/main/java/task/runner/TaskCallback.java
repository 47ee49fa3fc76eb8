/*
 * Receives the result a SingleTaskRunner delivers on the main thread.
 */
package task.runner;

public interface TaskCallback {
    void onResult(Object result);
}
