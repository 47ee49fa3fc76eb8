/*
 * Models the closed float interval start..endInclusive. contains and lessThanOrEqual unbox any
 * Number argument to float before comparing. A range is empty when start is not at most
 * endInclusive, which includes any NaN bound. equals and hashCode treat every empty range as the
 * same value.
 */
package util.range;

public final class ClosedFloatRange implements ComparableRange {
    public final float start;
    public final float endInclusive;

    public ClosedFloatRange(float start, float endInclusive) {
        this.start = start;
        this.endInclusive = endInclusive;
    }

    public boolean containsFloat(float f) {
        return this.start <= f && f <= this.endInclusive;
    }

    @Override
    public boolean contains(Comparable comparable) {
        // Throws ClassCastException if the argument is not a Number.
        return this.containsFloat(((Number)comparable).floatValue());
    }

    @Override
    public Float getEndInclusive() {
        return Float.valueOf(this.endInclusive);
    }

    @Override
    public Float getStart() {
        return Float.valueOf(this.start);
    }

    public boolean isLessOrEqual(float f, float f2) {
        return f <= f2;
    }

    @Override
    public boolean lessThanOrEqual(Comparable comparable, Comparable comparable2) {
        return this.isLessOrEqual(((Number)comparable).floatValue(), ((Number)comparable2).floatValue());
    }

    @Override
    public boolean equals(Object object) {
        if (object instanceof ClosedFloatRange) {
            // 两个空区间视为相等
            if (!this.isEmpty() || !((ClosedFloatRange)object).isEmpty()) {
                if (!(this.start == ((ClosedFloatRange)object).start && this.endInclusive == ((ClosedFloatRange)object).endInclusive)) return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Every empty range hashes to -1 to match equals; e.g. 3..1 and 5..2 both give -1 and
        // compare equal.
        return this.isEmpty() ? -1 : Float.hashCode(this.start) * 31 + Float.hashCode(this.endInclusive);
    }

    @Override
    public boolean isEmpty() {
        // Written as a negation so NaN bounds, where every comparison is false, count as empty.
        return !(this.start <= this.endInclusive);
    }

    @Override
    public String toString() {
        return this.start + ".." + this.endInclusive;
    }
}
