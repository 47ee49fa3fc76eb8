/*
 * Immutable amount of time stored as whole seconds, which may be negative, plus a nanosecond part
 * kept in 0 to 999,999,999. Every factory and arithmetic step ends in r, either directly or
 * through V, which first normalizes a nanosecond adjustment of either sign. r hands back the
 * shared zero for an all-zero result. Adding an amount of a unit (Z, minus) goes through W with
 * exact long arithmetic, so overflow throws ArithmeticException. toString prints the ISO-8601 PT
 * form, and serialization goes through a Ser proxy.
 */
package j$.time;

import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAmount;
import j$.time.temporal.TemporalUnit;
import j$.time.temporal.UnsupportedTemporalTypeException;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Objects;

public final class Duration implements TemporalAmount, Comparable, Serializable {
    /**
     * Returned by r for every all-zero result, so toString can test for zero by identity.
     */
    public static final Duration c = new Duration(0, 0);
    /**
     * Nanoseconds per second as a BigInteger, used to split the exact product in Z.
     */
    private static final BigInteger d = BigInteger.valueOf(1000000000);
    private static final long serialVersionUID = 3078945930695997490L;

    /**
     * Nanosecond part, kept in 0..999,999,999; a negative duration borrows from the seconds, so
     * -0.5 s is stored as a = -1, b = 500,000,000.
     */
    private final int b;

    private final long a;

    public final Duration Z(long amount, TemporalUnit unit) {
        Objects.requireNonNull(unit, "unit");
        // A day counts as exactly 86,400 seconds; the multiplication throws on overflow.
        if (unit == ChronoUnit.DAYS) {
            return W(Math.multiplyExact(amount, 86400L), 0L);
        }
        if (unit.r()) {
            throw new UnsupportedTemporalTypeException("Unit must not have an estimated duration");
        }
        if (amount == 0) {
            return this;
        }
        if (unit instanceof ChronoUnit) {
            switch ((ChronoUnit) unit) {
                case NANOS:
                    return W(0L, amount);
                case MICROS:
                    // Splits the micros into blocks of 10^9 (1,000 s each) plus a remainder times
                    // 1,000 as nanos, so no micros-to-nanos product can overflow; 1,500,000,000
                    // micros gives 1,000 s plus 500 s.
                    return W((amount / 1000000000) * 1000, 0L).W(0L, (amount % 1000000000) * 1000);
                case MILLIS:
                    // 1,234 ms gives 1 s and 234,000,000 ns; a negative remainder is normalized
                    // later by V.
                    return W(amount / 1000, (amount % 1000) * 1000000);
                case SECONDS:
                    return W(amount, 0L);
                default:
                    // Any other ChronoUnit multiplies the whole seconds of the unit's duration by
                    // the amount, exactly.
                    return W(Math.multiplyExact(unit.C().a, amount), 0L);
            }
        }
        Duration duration = unit.C();
        if (amount == 0) {
            duration = c;
        } else if (amount != 1) {
            // Other units are scaled exactly in BigDecimal: (seconds + nanos / 10^9) × amount,
            // shifted nine places to a whole number of nanoseconds, then split by 10^9; seconds
            // wider than 63 bits throw.
            BigInteger totalNanos = BigDecimal.valueOf(duration.a).add(BigDecimal.valueOf(duration.b, 9))
                    .multiply(BigDecimal.valueOf(amount)).movePointRight(9).toBigIntegerExact();
            BigInteger[] parts = totalNanos.divideAndRemainder(d);
            if (parts[0].bitLength() > 63) {
                throw new ArithmeticException("Exceeds capacity of Duration: " + totalNanos);
            }
            duration = V(parts[0].longValue(), parts[1].intValue());
        }
        // Adds the scaled seconds and nanos in two separate W steps.
        return W(duration.getSeconds(), 0L).W(0L, duration.b);
    }

    @Override
    public final int compareTo(Object obj) {
        Duration duration = (Duration) obj;
        int compare = Long.compare(this.a, duration.a);
        // Both nano parts lie in 0..999,999,999, so their difference cannot overflow an int.
        return compare != 0 ? compare : this.b - duration.b;
    }

    public static Duration ofMinutes(long minutes) {
        return r(Math.multiplyExact(minutes, 60L), 0);
    }

    public static Duration ofSeconds(long seconds) {
        return r(seconds, 0);
    }

    public static Duration V(long seconds, long nanoAdjustment) {
        // floorDiv and floorMod keep the nanos non-negative, so V(5, -1) gives 4 s and 999,999,999
        // ns.
        return r(Math.addExact(seconds, Math.floorDiv(nanoAdjustment, 1000000000L)), (int) Math.floorMod(nanoAdjustment, 1000000000L));
    }

    public static Duration ofMillis(long millis) {
        long seconds = millis / 1000;
        int remainder = (int) (millis % 1000);
        // Java's % keeps the sign of millis, so a negative remainder borrows a second: -1,500 ms
        // gives -2 s and 500,000,000 ns.
        if (remainder < 0) {
            remainder += 1000;
            seconds--;
        }
        return r(seconds, remainder * 1000000);
    }

    public static Duration K(long nanos) {
        long seconds = nanos / 1000000000;
        int remainder = (int) (nanos % 1000000000);
        if (remainder < 0) {
            remainder = (int) (remainder + 1000000000L);
            seconds--;
        }
        return r(seconds, remainder);
    }

    private static Duration r(long seconds, int nanos) {
        // The OR is zero only when both parts are zero.
        return (seconds | ((long) nanos)) == 0 ? c : new Duration(seconds, nanos);
    }

    private Duration(long seconds, int nanos) {
        this.a = seconds;
        this.b = nanos;
    }

    public long getSeconds() {
        return this.a;
    }

    public final int C() {
        return this.b;
    }

    private Duration W(long secondsToAdd, long nanosToAdd) {
        // Adding nothing returns this unchanged.
        if ((secondsToAdd | nanosToAdd) == 0) {
            return this;
        }
        // The whole seconds in nanosToAdd go to the seconds exactly; the leftover nanos plus b
        // range from -999,999,999 to 1,999,999,998, and V normalizes them.
        return V(Math.addExact(Math.addExact(this.a, secondsToAdd), nanosToAdd / 1000000000), this.b + (nanosToAdd % 1000000000));
    }

    public Duration minus(long amount, TemporalUnit unit) {
        // Long.MIN_VALUE has no positive negation, so it is subtracted as Long.MAX_VALUE units and
        // then one more unit.
        return amount == Long.MIN_VALUE ? Z(Long.MAX_VALUE, unit).Z(1L, unit) : Z(-amount, unit);
    }

    @Override
    public final Temporal p(Temporal temporal) {
        long seconds = this.a;
        // Each part is passed to the temporal only when it is non-zero, seconds first and nanos
        // second.
        if (seconds != 0) {
            temporal = temporal.d(seconds, ChronoUnit.SECONDS);
        }
        int nanos = this.b;
        return nanos != 0 ? temporal.d(nanos, ChronoUnit.NANOS) : temporal;
    }

    public long toHours() {
        // Truncates the seconds toward zero and ignores the nanos.
        return this.a / 3600;
    }

    public long toMillis() {
        long nanos = this.b;
        long seconds = this.a;
        // A negative duration moves one second back into the nanos, so the division truncates
        // toward zero: -1.5 s (a = -2, b = 500,000,000) becomes -1 s and -500,000,000 ns, which
        // gives -1,500.
        if (seconds < 0) {
            seconds++;
            nanos -= 1000000000;
        }
        return Math.addExact(Math.multiplyExact(seconds, 1000L), nanos / 1000000);
    }

    public long toNanos() {
        long nanos = this.b;
        long seconds = this.a;
        // Same borrow as toMillis; it also lets a duration of Long.MIN_VALUE nanoseconds convert
        // back without the multiplication overflowing.
        if (seconds < 0) {
            seconds++;
            nanos -= 1000000000;
        }
        return Math.addExact(Math.multiplyExact(seconds, 1000000000L), nanos);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Duration)) {
            return false;
        }
        Duration duration = (Duration) obj;
        return this.a == duration.a && this.b == duration.b;
    }

    @Override
    public int hashCode() {
        long seconds = this.a;
        return this.b * 51 + (int) (seconds ^ (seconds >>> 32));
    }

    @Override
    public final String toString() {
        if (this == c) {
            return "PT0S";
        }
        long seconds = this.a;
        int nanos = this.b;
        long effectiveSeconds;
        // A negative duration with a nano part is printed truncated toward zero, so its whole part
        // comes from seconds + 1.
        if (seconds < 0 && nanos > 0) {
            effectiveSeconds = seconds + 1;
        } else {
            effectiveSeconds = seconds;
        }
        long hours = effectiveSeconds / 3600;
        int minutes = (int) ((effectiveSeconds % 3600) / 60);
        int secs = (int) (effectiveSeconds % 60);
        StringBuilder sb = new StringBuilder(24);
        sb.append("PT");
        if (hours != 0) {
            sb.append(hours);
            sb.append('H');
        }
        if (minutes != 0) {
            sb.append(minutes);
            sb.append('M');
        }
        // A whole number of hours or minutes stops here, so 3,600 s gives PT1H.
        if (secs == 0 && nanos == 0 && sb.length() > 2) {
            return sb.toString();
        }
        if (seconds < 0 && nanos > 0) {
            if (secs != 0) {
                sb.append(secs);
            } else {
                // When the whole part truncates to zero the minus sign must be written by hand, so
                // -0.5 s prints PT-0.5S.
                sb.append("-0");
            }
        } else {
            sb.append(secs);
        }
        if (nanos > 0) {
            // Adding 10^9, or using 2×10^9 - nanos for negatives, puts a leading 1 ahead of nine
            // fraction digits; trailing zeros are cut and that 1 is overwritten by the dot, so for
            // 1.25 s, PT1 plus 1250000000 becomes PT1125 and then PT1.25.
            int length = sb.length();
            if (seconds < 0) {
                sb.append(2000000000L - nanos);
            } else {
                sb.append(nanos + 1000000000L);
            }
            while (sb.charAt(sb.length() - 1) == '0') {
                sb.setLength(sb.length() - 1);
            }
            sb.setCharAt(length, '.');
        }
        sb.append('S');
        return sb.toString();
    }

    private Object writeReplace() {
        // Serialization writes a Ser proxy tagged 1 in place of this object.
        return new Ser((byte) 1, this);
    }

    private void readObject(ObjectInputStream objectInputStream) throws InvalidObjectException {
        // Direct deserialization is refused, so only the proxy path restores a Duration.
        throw new InvalidObjectException("Deserialization via serialization delegate");
    }

    final void writeExternal(ObjectOutput objectOutput) throws IOException {
        // Seconds are written as a long, then nanos as an int.
        objectOutput.writeLong(this.a);
        objectOutput.writeInt(this.b);
    }
}
