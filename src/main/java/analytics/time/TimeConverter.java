/*
 * Maps an elapsedRealtime reading to a wall-clock Date, as FixedClock does.
 */
package analytics.time;

import java.util.Date;

public interface TimeConverter {
    Date toDate(long elapsedRealtime);
}
