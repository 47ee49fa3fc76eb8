/*
 * Hands out TimeValue objects for event timestamps, using one static TimeConverter shared by every
 * instance once it is set. A read-write lock guards setting and reading that source. now() gives
 * an ElapsedTimeValue when a source exists and a DateTimeValue of the current date otherwise, both
 * in the config's default zone.
 */
package analytics.time;

import cn.thinkingdata.analytics.TDConfig;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TimeProvider {
    public final TDConfig config;

    public static final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public static TimeConverter timeSource;

    public TimeProvider(TDConfig config) {
        this.config = config;
    }

    public static void setFixedTime(long time) {
        setTimeSource(new FixedClock(time));
    }

    // Only the first time source that is set is kept.
    public static void setTimeSource(TimeConverter timeConverter) {
        lock.writeLock().lock();
        if (timeSource == null) {
            timeSource = timeConverter;
        }
        lock.writeLock().unlock();
    }

    public static void setTimeStrings(String... values) {
        // A null array leaves the current source unchanged.
        if (values == null) {
            return;
        }
        setTimeSource(new ServerClock(values));
    }

    public static TimeConverter getTimeSource() {
        return timeSource;
    }

    public TimeValue now() {
        lock.readLock().lock();
        TimeValue timeValue = timeSource != null
                ? new ElapsedTimeValue(timeSource, this.config.getDefaultTimeZone()) : new DateTimeValue(new Date(), this.config.getDefaultTimeZone());
        lock.readLock().unlock();
        return timeValue;
    }

    public TimeValue timeAt(Date date, TimeZone timeZone) {
        if (timeZone == null) {
            // Without a zone, the value formats in the default zone but is disabled, so its
            // timestamp is null.
            DateTimeValue value = new DateTimeValue(date, this.config.getDefaultTimeZone());
            value.disable();
            return value;
        }
        DateTimeValue value = new DateTimeValue(date, timeZone);
        value.applyTimeZone(true);
        return value;
    }
}
