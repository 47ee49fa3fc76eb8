/*
 * Holds a start and end timestamp and tests the current time against them, taking the time from
 * the system clock or from a zone-shifted calendar value.
 */
package ads.report;

import ads.util.LogUtils;

import java.util.Calendar;

/**
 * 日期和时间的区间
 */
public class TimeWindow {

   public long startTime;
   public long endTime;
   public boolean useServerTime;

   public TimeWindow(long startTime, long endTime, boolean isUseServerTime) {
      this.startTime = startTime;
      this.endTime = endTime;
      this.useServerTime = isUseServerTime;
   }

   public boolean isInWindow() {
      // Checks only the end bound, so an empty or inverted window is never in range.
      return startTime < endTime && getCurrentTime() < endTime;
   }

   public final long getCurrentTime() {
      long time;

      if (!useServerTime) {
         time = System.currentTimeMillis();
      } else {
         Calendar cal = Calendar.getInstance();
         // Subtracts the zone and DST offsets; in a UTC+8 zone without DST the result is
         // 28,800,000 ms less than System.currentTimeMillis().
         cal.add(Calendar.MILLISECOND, -(cal.get(Calendar.DST_OFFSET) + cal.get(Calendar.ZONE_OFFSET)));
         time = cal.getTime().getTime();
      }

      return time;
   }

   public boolean checkAndLogWindow() {
      boolean inWindow = false;
      if (startTime < endTime) {
         long now = this.getCurrentTime();
         LogUtils.logVerboseTagged("TimeHelper", "after:st:" + startTime + ";et:" + endTime + ";now:" + now);
         // Both bounds are exclusive here.
         if (now > startTime && now < endTime) {
            inWindow = true;
         }
      }
      return inWindow;
   }
}
