/*
 * Holds a non-null set of rollout assignments and derives equality, hashing and text form from
 * that set alone.
 */
package app.rollout;

import java.util.Set;

public final class RolloutsState extends RolloutsStateBase {
    public final Set rolloutAssignments;

    public RolloutsState(Set rolloutAssignments) {
        // Null is rejected at once, so later methods use the set without checks.
        if (rolloutAssignments == null) {
            throw new NullPointerException("Null rolloutAssignments");
        } else {
            this.rolloutAssignments = rolloutAssignments;
        }
    }

    @Override
    public Set getRolloutAssignments() {
        return this.rolloutAssignments;
    }

    /**
     * Any RolloutsStateBase whose getRolloutAssignments set equals this one counts as equal, not
     * only this class.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else {
            if (o instanceof RolloutsStateBase) {
                RolloutsStateBase that = (RolloutsStateBase)o;
                return this.rolloutAssignments.equals(that.getRolloutAssignments());
            } else {
                return false;
            }
        }
    }

    public int hashCode() {
        // Depends only on the set, so equal states of this class hash alike.
        return this.rolloutAssignments.hashCode() ^ 1000003;
    }

    public String toString() {
        return "RolloutsState{rolloutAssignments=" + this.rolloutAssignments + "}";
    }
}
