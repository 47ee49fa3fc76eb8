/*
 * Pairs an event class with a payload, passing both through Preconditions.checkNotNull before
 * storing them in public final fields.
 */
package app.event;

import common.Preconditions;

public class Event {

    public final Object payload;

    public final Class type;

    /**
     * The type is checked and stored before the payload.
     */
    public Event(Class type, Object payload) {
        this.type = Preconditions.checkNotNull(type);
        this.payload = Preconditions.checkNotNull(payload);
    }



    public Object getPayload() {
        return payload;
    }

    public Class getType() {
        return type;
    }

    @Override
    public String toString() {
        return String.format("Event{type: %s, payload: %s}", type, payload);
    }

}
