/*
 * TimeValue that returns the string and timestamp passed to its constructor unchanged, with no
 * formatting or time zone handling; either may be null.
 */
package analytics.time;

public class ConstantTimeValue implements TimeValue {

    public final Double timestampMillis;
    public final String timeString;

    public ConstantTimeValue(String timeString, Double timestampMillis) {
        this.timeString = timeString;
        this.timestampMillis = timestampMillis;
    }

    @Override
    public Double getTimestampMillis() {
        return this.timestampMillis;
    }

    @Override
    public String getTimeString() {
        return this.timeString;
    }
}
