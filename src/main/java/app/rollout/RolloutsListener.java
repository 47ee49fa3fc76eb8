/*
 * Single-method callback that is handed a RolloutsStateBase of rollout assignments.
 */
package app.rollout;

public interface RolloutsListener {
    void onRolloutsChanged(RolloutsStateBase rolloutAssignments);
}
