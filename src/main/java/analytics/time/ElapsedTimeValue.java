/*
 * TimeValue that records SystemClock.elapsedRealtime at construction and turns it into a Date
 * through the given TimeConverter only when first read. Both the timestamp and the formatted
 * string use that cached Date, so they describe the same instant however late they are requested.
 */
package analytics.time;

import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class ElapsedTimeValue implements TimeValue {

    public final long elapsedRealtime;
    public final TimeConverter timeConverter;

    public Date date;
    public final TimeZone timeZone;

    public ElapsedTimeValue(TimeConverter timeConverter, TimeZone timeZone) {
        this.timeConverter = timeConverter;
        this.timeZone = timeZone;
        // Monotonic elapsed time is captured here rather than the wall clock, so later changes to
        // the device clock do not shift the captured reading.
        this.elapsedRealtime = SystemClock.elapsedRealtime();
    }

    // Converts the captured elapsed time once and caches the result.
    public final synchronized Date getDate() {
        Date date = this.date;
        if (date != null) {
            return date;
        }
        Date converted = this.timeConverter.toDate(this.elapsedRealtime);
        this.date = converted;
        return converted;
    }

    @Override
    public Double getTimestampMillis() {
        return TimeUtils.getTimezoneOffset(getDate().getTime(), this.timeZone);
    }

    @Override
    public String getTimeString() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            simpleDateFormat.setTimeZone(this.timeZone);
            String formatted = simpleDateFormat.format(getDate());
            // A formatted string that fails the pattern check falls back to TimeUtils.formatDate.
            return !Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}").matcher(formatted).find() ? TimeUtils.formatDate(getDate(), this.timeZone) : formatted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
