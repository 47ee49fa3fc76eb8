/*
 * ISO day of the week, MONDAY to SUNDAY, numbered 1 to 7 by p() as ordinal plus one. Of the
 * ChronoField fields it supports only DAY_OF_WEEK, and it hands any other kind of field back to
 * the field itself. r turns a number into a day, C moves by a count of days with wrap-around, and
 * c passes this day's number with DAY_OF_WEEK to a temporal.
 */
package j$.time;

import j$.time.temporal.ChronoField;
import j$.time.temporal.ChronoUnit;
import j$.time.temporal.Temporal;
import j$.time.temporal.TemporalAccessor;
import j$.time.temporal.TemporalAdjuster;
import j$.time.temporal.TemporalField;
import j$.time.temporal.TemporalQueries;
import j$.time.temporal.TemporalQuery;
import j$.time.temporal.UnsupportedTemporalTypeException;
import j$.time.temporal.ValueRange;

public enum DayOfWeek implements TemporalAccessor, TemporalAdjuster {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;
    
    /**
     * Cached once, since values() builds a new array on each call; r and C index into it.
     */
    private static final DayOfWeek[] a = values();

    public final DayOfWeek C(long days) {
        // days % 7 lies in -6..6, so adding 7 keeps the sum non-negative before the final % 7; for
        // example, SUNDAY (ordinal 6) with -8 gives -1 + 7 + 6 = 12, and 12 % 7 = 5, which is
        // SATURDAY.
        return a[(((int) (days % 7)) + 7 + ordinal()) % 7];
    }

    @Override
    public final long g(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return p();
        }
        // A ChronoField other than DAY_OF_WEEK throws, while a field of any other kind computes
        // its own value from this day.
        if (!(field instanceof ChronoField)) {
            return field.r(this);
        }
        throw new UnsupportedTemporalTypeException(d_2.a("Unsupported field: ", field));
    }

    @Override
    public final boolean f(TemporalField field) {
        if (field instanceof ChronoField) {
            return field == ChronoField.DAY_OF_WEEK;
        }
        // A null field returns false.
        return field != null && field.Z(this);
    }

    @Override
    public final Object a(TemporalQuery query) {
        if (query == TemporalQueries.e()) {
            return ChronoUnit.DAYS;
        }
        return TemporalAccessor.super.a(query);
    }

    @Override
    public final ValueRange l(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return field.C();
        }
        return TemporalAccessor.super.l(field);
    }

    @Override
    public final int i(TemporalField field) {
        if (field == ChronoField.DAY_OF_WEEK) {
            return p();
        }
        return TemporalAccessor.super.i(field);
    }

    @Override
    public final Temporal c(Temporal temporal) {
        return temporal.b(p(), ChronoField.DAY_OF_WEEK);
    }

    public static DayOfWeek r(int dayOfWeek) {
        if (dayOfWeek >= 1 && dayOfWeek <= 7) {
            // 1..7 maps to index 0..6, so 7 gives SUNDAY; any other value throws
            // DateTimeException.
            return a[dayOfWeek - 1];
        }
        throw new DateTimeException("Invalid value for DayOfWeek: " + dayOfWeek);
    }

    public final int p() {
        return ordinal() + 1;
    }
}
