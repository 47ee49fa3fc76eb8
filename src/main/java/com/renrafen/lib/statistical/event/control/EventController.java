package com.renrafen.lib.statistical.event.control;

import android.content.Context;

/** Decides for a backend which events it controls and, of those, which it sends. */
public abstract class EventController {

    public abstract boolean needController(Context context, String eventName);

    public abstract boolean needSend(Context context, String eventName);
}
