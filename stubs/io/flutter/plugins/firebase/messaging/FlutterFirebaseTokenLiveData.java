// Stand-in for the firebase_messaging Flutter plugin's token LiveData: keeps the newest token.
package io.flutter.plugins.firebase.messaging;

import androidx.lifecycle.LiveData;

public final class FlutterFirebaseTokenLiveData extends LiveData<String> {
    private static final FlutterFirebaseTokenLiveData INSTANCE = new FlutterFirebaseTokenLiveData();

    public static FlutterFirebaseTokenLiveData getInstance() {
        return INSTANCE;
    }

    public void postToken(String token) {
        postValue(token);
    }
}
