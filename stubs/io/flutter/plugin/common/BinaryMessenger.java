// Stand-in for Flutter's BinaryMessenger: routes channel traffic between the app and the Dart side
// of this stand-in (DartExecutor) as objects, with no byte encoding.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call from the app to Dart; the Dart side records it and answers through callback. */
    void invokeOnDart(String channel, String method, Object arguments, MethodChannel.Result callback);
}
