// Stand-in for Firebase Cloud Messaging's FirebaseMessaging, under the obfuscated member names the
// app calls: r() is getInstance(), u() getToken(). The token is made once per process; the topics
// subscribed through L_2 are kept in `topics`.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    public static final Set<String> topics = Collections.synchronizedSet(new LinkedHashSet<>());
    private final String token = "fcm-" + UUID.randomUUID().toString().replace("-", "");

    public static FirebaseMessaging r() {
        return INSTANCE;
    }

    public Task<String> u() {
        return Tasks.forResult(token);
    }
}
