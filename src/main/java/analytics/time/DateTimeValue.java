/*
 * TimeValue for a fixed Date, which falls back to the current time when given null. The timestamp
 * comes from TimeUtils.getTimezoneOffset and is null once disabled or when no zone is set. The
 * string is formatted with millisecond precision, in the zone when one is set.
 */
package analytics.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateTimeValue implements TimeValue {

    public final TimeZone timeZone;
    public final Date date;
    public boolean enabled;

    public DateTimeValue(Date date, TimeZone timeZone) {
        this.enabled = true;
        this.date = date == null ? new Date() : date;
        this.timeZone = timeZone;
    }

    // Has no effect.
    public void applyTimeZone(boolean apply) {
    }

    public void disable() {
        this.enabled = false;
    }

    @Override
    public Double getTimestampMillis() {
        if (!this.enabled || this.timeZone == null) {
            return null;
        }
        return TimeUtils.getTimezoneOffset(this.date.getTime(), this.timeZone);
    }

    @Override
    public String getTimeString() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
            TimeZone timeZone = this.timeZone;
            if (timeZone != null) {
                simpleDateFormat.setTimeZone(timeZone);
            }
            String formatted = simpleDateFormat.format(this.date);
            // If the formatted text does not match the digit pattern, TimeUtils.formatDate
            // produces the string instead; any exception gives null.
            return !Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3}").matcher(formatted).find() ? TimeUtils.formatDate(this.date, this.timeZone) : formatted;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
