// Stand-in for Flutter's PlatformViewRegistry: keeps the factories by view type; the Dart side of
// the stand-in opens a view through create(), as a Flutter widget would.
package io.flutter.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PlatformViewRegistry {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();

    public boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory) {
        if (factories.containsKey(viewTypeId)) {
            return false;
        }
        factories.put(viewTypeId, factory);
        return true;
    }

    public PlatformView create(String viewTypeId, Context context, int viewId, Object args) {
        PlatformViewFactory factory = factories.get(viewTypeId);
        if (factory == null) {
            throw new IllegalArgumentException("no platform view factory for " + viewTypeId);
        }
        return factory.create(context, viewId, args);
    }
}
