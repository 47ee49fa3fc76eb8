package app.messaging.event;

import com.google.firebase.messaging.O_2;
import com.google.firebase.messaging.reporting.MessagingClientEvent;

public final class EventReport {

    public final MessagingClientEvent event;

    /**
     * Creates a report for the given client event.
     *
     * @param event The object contains the report information.
     */
    public EventReport(MessagingClientEvent event) {
        this.event = event;
    }

    /**
     * Returns a new {@link Builder} for {@link EventReport}.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the client event report information.
     */
    public MessagingClientEvent getEvent() {
        return event;
    }

    /**
     * Encodes the object to bytes.
     */
    public byte[] toByteArray() {
        // Encoding is delegated to O_2.a with this report as its only input, so the bytes depend
        // only on what that call reads from it.
        return O_2.a(this);
    }


    /**
     * Builder for an EventReport.
     */
    public static final class Builder {
        /**
         * Stays null until setEvent is called, and build() passes it through unchecked.
         */
        public MessagingClientEvent event = null;

        /**
         * Constructs {@link EventReport}
         */
        public EventReport build() {
            return new EventReport(event);
        }

        /**
         * Sets the event report information.
         */
        public Builder setEvent(MessagingClientEvent event) {
            this.event = event;
            return this;
        }
    }

    /**
     * Shared empty instance built with no event set, so getEvent() on it returns null.
     */
    public static final EventReport DEFAULT = newBuilder().build();
}
