/*
 * Abstract controller that claims every event name: needController is final and always returns
 * true.
 */
package com.renrafen.lib.statistical.event.control.extra;

import android.content.Context;

import com.renrafen.lib.statistical.event.control.EventController;

public abstract class DefaultEventController extends EventController{

    @Override
    public final boolean needController(Context context, String eventName) {
        return true;
    }
}
