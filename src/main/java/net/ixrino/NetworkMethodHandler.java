/*
 * Answers Flutter method-channel calls: "check" replies with the detector's type strings for the
 * active network, such as ["wifi", "vpn"] or ["none"], and any other method replies
 * notImplemented.
 */
package net.ixrino;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

/**
 * 处理来自 Flutter 的网络状态检测调用。
 */
public class NetworkMethodHandler implements MethodChannel.MethodCallHandler {

    public final NetworkTypeDetector resolver;

    public NetworkMethodHandler(NetworkTypeDetector resolver) {
        this.resolver = resolver;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("check".equals(call.method)) {
            List<String> types = resolver.getActiveNetworkTypes();
            result.success(types);
        } else {
            result.notImplemented();
        }
    }
}
