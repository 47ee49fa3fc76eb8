// Stand-in for Firebase Cloud Messaging's RemoteMessage: one message as the SDK hands it to the
// app's FirebaseMessagingService, built by the caller (the start's "fcm" line, tests).
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    public static final int PRIORITY_UNKNOWN = 0;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_NORMAL = 2;

    private final Map<String, String> data;
    private final int priority;
    private final String messageType;

    public RemoteMessage(Map<String, String> data, int priority, String messageType) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
        this.priority = priority;
        this.messageType = messageType;
    }

    public Map<String, String> getData() {
        return data;
    }

    public int getPriority() {
        return priority;
    }

    public String getMessageType() {
        return messageType;
    }
}
