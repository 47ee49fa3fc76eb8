// Stand-in for Firebase Crashlytics: records the log lines and exceptions it is given.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();
    public static final List<String> logs = Collections.synchronizedList(new ArrayList<>());
    public static final List<Throwable> exceptions = Collections.synchronizedList(new ArrayList<>());

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void recordException(Throwable throwable) {
        exceptions.add(throwable);
    }
}
