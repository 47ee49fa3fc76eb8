// Stand-in for the firebase_messaging Flutter plugin (a pub package, registered with the app's own
// plugins): it observes FlutterFirebaseTokenLiveData and hands each new token to Dart with
// Messaging#onTokenRefresh on plugins.flutter.io/firebase_messaging.
package io.flutter.plugins.firebase.messaging;

import androidx.lifecycle.Observer;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;

public class FlutterFirebaseMessagingPlugin implements FlutterPlugin {
    private MethodChannel channel;
    private final Observer<String> tokenObserver = token -> channel.invokeMethod("Messaging#onTokenRefresh", token);

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        channel = new MethodChannel(binding.getBinaryMessenger(), "plugins.flutter.io/firebase_messaging");
        FlutterFirebaseTokenLiveData.getInstance().observeForever(tokenObserver);
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        FlutterFirebaseTokenLiveData.getInstance().removeObserver(tokenObserver);
    }
}
