package com.renrafen.lib.statistical.event.control.extra;

import java.util.List;

/**
 * 在事件名单中的，在该时间范围内，两周内，发送
 */
public class EventControllerTwoWeeks extends EventControllerInTime {

    public EventControllerTwoWeeks(String firstLaunchTime, List<String> list) {
        // Window runs two weeks from firstLaunchTime, given as yyyyMMdd.
        super(firstLaunchTime, TWO_WEEKS, list);
    }
}
