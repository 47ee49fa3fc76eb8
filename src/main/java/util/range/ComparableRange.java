/*
 * Adds membership and ordering checks on Comparable values to ClosedRange.
 */
package util.range;

public interface ComparableRange extends ClosedRange {
    boolean contains(Comparable comparable);

    @Override
    boolean isEmpty();

    boolean lessThanOrEqual(Comparable comparable, Comparable comparable2);
}
