/*
 * The window runs from 0 to Long.MAX_VALUE, so listed events send at any current time.
 */
package com.renrafen.lib.statistical.event.control.extra;

import java.util.List;

/**
 * 在事件名单中的，始终发送
 */
public class EventControllerAlways extends EventControllerInTime{

    public EventControllerAlways(List<String> list) {
        super(0, Long.MAX_VALUE, list);
    }
}
