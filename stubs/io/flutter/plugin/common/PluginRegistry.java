// Stand-in for Flutter's PluginRegistry: only the new-intent listener that plugins implement.
package io.flutter.plugin.common;

import android.content.Intent;

public interface PluginRegistry {
    interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }
}
