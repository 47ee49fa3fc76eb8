// Stand-in for Flutter's DartExecutor. It is the engine's BinaryMessenger and plays the Dart side:
// callFromDart/listenFromDart send a call into a channel as Dart code would, and every call or
// event the app sends to Dart is recorded in toDart and handed to the listener.
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class DartExecutor implements BinaryMessenger {
    /** Every call and event the app sent to Dart, as "channel method arguments". */
    public static final List<String> toDart = Collections.synchronizedList(new ArrayList<>());
    public static volatile Consumer<String> listener;

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public void invokeOnDart(String channel, String method, Object arguments, MethodChannel.Result callback) {
        record(channel + " " + method + " " + arguments);
        if (callback != null) {
            callback.success(null);
        }
    }

    /** Dart calls a method on a channel; the answer comes back through result. */
    public void callFromDart(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), result);
        }
    }

    /** Dart starts listening on an event channel; what the app sends arrives in toDart. */
    public boolean listenFromDart(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                record(channel + " event " + event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                record(channel + " error " + errorCode + " " + errorMessage);
            }

            @Override
            public void endOfStream() {
                record(channel + " endOfStream");
            }
        });
        return true;
    }

    private static void record(String line) {
        toDart.add(line);
        Consumer<String> l = listener;
        if (l != null) {
            l.accept(line);
        }
    }
}
