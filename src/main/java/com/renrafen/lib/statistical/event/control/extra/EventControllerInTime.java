/*
 * Decides for each event name whether a time window applies to it and whether it may be sent now.
 * needController looks the name up in a list copied at construction. needSend checks that the
 * current wall-clock time lies strictly between a start and an end. The start is given either as
 * epoch millis or as a yyyyMMdd date string. The end is the start plus a time-to-live, clamped to
 * Long.MAX_VALUE when the sum overflows.
 */
package com.renrafen.lib.statistical.event.control.extra;

import android.content.Context;

import com.renrafen.lib.statistical.event.control.EventController;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * 在起始与终止时间内，会发送
 */
public class EventControllerInTime extends EventController {

    public static final long TWO_WEEKS = TimeUnit.DAYS.toMillis(7 * 2);
    public static final long FOUR_WEEKS = TimeUnit.DAYS.toMillis(7 * 4);
    public static final long ALWAYS = Long.MAX_VALUE;

    private long mStartTime;
    private long mEndTime;

    /**
     * This list holds its own copy of the caller's names, so later changes to the caller's list do
     * not affect matching.
     */
    private List<String> mList = new ArrayList<>();

    public EventControllerInTime(String firstLaunchTime, long timeToLive, List<String> list) {
        // 默认按需输入的是UTC时间，需进行时间处理
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        long startTime = 0;
        try {
            // UTC-8
            Date startTimeDate = formatter.parse(firstLaunchTime);
            // The date parses to midnight UTC and is moved back 8 hours, so a start given as any
            // date becomes 16:00 UTC of the day before.
            startTime = startTimeDate.getTime() - TimeUnit.HOURS.toMillis(8);
        } catch (ParseException e) {
            // If the string does not parse, startTime stays 0 (the epoch), and the window ends
            // timeToLive millis after it.
            e.printStackTrace();
        }
        initTime(startTime, timeToLive, list);
    }

    public EventControllerInTime(long startTime, long timeToLive, List<String> list) {
        initTime(startTime, timeToLive, list);
    }

    private void initTime(long startTime, long timeToLive, List<String> list) {
        mStartTime = startTime;
        long endTime = startTime + timeToLive;
        mEndTime = endTime;
        // the sum of two non-negative values overflowed
        if (startTime >= 0 && timeToLive >= 0 && endTime <= 0) {
            mEndTime = Long.MAX_VALUE;
        }
        if (null != list) {
            mList.addAll(list);
        }
    }

    @Override
    public boolean needController(Context context, String eventName) {
        return mList.contains(eventName);
    }

    @Override
    public boolean needSend(Context context, String eventName) {
        long currentTime = System.currentTimeMillis();
        // Both bounds are exclusive, so a current time exactly equal to the start or the end is
        // not sent.
        return currentTime > mStartTime && currentTime < mEndTime;
    }
}
