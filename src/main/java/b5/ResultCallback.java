/*
 * Receives a string result together with a rollouts listener.
 */
package b5;

import app.rollout.RolloutsListener;

public interface ResultCallback {
    void onResult(String value, RolloutsListener rolloutsListener);
}
