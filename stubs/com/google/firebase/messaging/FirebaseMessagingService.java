// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the service the SDK delivers
// messages and new tokens to (declared in the manifest with com.google.firebase.MESSAGING_EVENT).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
