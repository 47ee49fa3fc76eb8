// Stand-in for Flutter's ActivityPluginBinding: the host activity and its new-intent listeners.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.plugin.common.PluginRegistry;

public class ActivityPluginBinding {
    private final Activity activity;
    private final List<PluginRegistry.NewIntentListener> newIntentListeners = new ArrayList<>();

    public ActivityPluginBinding(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public void addOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.add(listener);
    }

    public void removeOnNewIntentListener(PluginRegistry.NewIntentListener listener) {
        newIntentListeners.remove(listener);
    }

    public void dispatchNewIntent(Intent intent) {
        for (PluginRegistry.NewIntentListener l : new ArrayList<>(newIntentListeners)) {
            if (l.onNewIntent(intent)) {
                return;
            }
        }
    }
}
