/*
 * A moment exposed as a nullable numeric timestamp and a formatted string.
 */
package analytics.time;

public interface TimeValue {
    Double getTimestampMillis();

    String getTimeString();
}
