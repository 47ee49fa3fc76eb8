// Stand-in for Firebase Cloud Messaging's topic client (obfuscated name L_2 in the app's build):
// a(app) gives the client, U(topic) subscribes, X(topic) unsubscribes; the subscribed topics are
// kept in FirebaseMessaging.topics.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class L_2 {
    private static final L_2 INSTANCE = new L_2();

    public static L_2 a(Object app) {
        return INSTANCE;
    }

    public Task<Void> U(String topic) {
        FirebaseMessaging.topics.add(topic);
        return Tasks.forResult(null);
    }

    public Task<Void> X(String topic) {
        FirebaseMessaging.topics.remove(topic);
        return Tasks.forResult(null);
    }
}
