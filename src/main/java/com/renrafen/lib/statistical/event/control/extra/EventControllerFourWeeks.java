/*
 * Listed events send during the 28 days after the first-launch date, which is given as yyyyMMdd.
 */
package com.renrafen.lib.statistical.event.control.extra;

import java.util.List;

/**
 * 在事件名单中的，在该时间范围内，四周内，发送
 */
public class EventControllerFourWeeks extends EventControllerInTime{

    public EventControllerFourWeeks(String firstLaunchTime, List<String> list) {
        super(firstLaunchTime, FOUR_WEEKS, list);
    }
}
