// Stand-in for Flutter's FlutterEngine: holds the DartExecutor, the platform-view registry and the
// plugins, which it attaches to the engine and to the host activity as Flutter does.
package io.flutter.embedding.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private final Plugins plugins;

    public FlutterEngine(Context context) {
        plugins = new Plugins(context.getApplicationContext());
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public Plugins getPlugins() {
        return plugins;
    }

    public final class Plugins {
        private final Context context;
        private final List<FlutterPlugin> added = new ArrayList<>();
        private ActivityPluginBinding activityBinding;

        Plugins(Context context) {
            this.context = context;
        }

        public void add(FlutterPlugin plugin) {
            added.add(plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this));
            if (activityBinding != null && plugin instanceof ActivityAware) {
                ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
            }
        }

        public boolean has(Class<? extends FlutterPlugin> type) {
            for (FlutterPlugin p : added) {
                if (type.isInstance(p)) {
                    return true;
                }
            }
            return false;
        }

        public void attachToActivity(Activity activity) {
            activityBinding = new ActivityPluginBinding(activity);
            for (FlutterPlugin p : added) {
                if (p instanceof ActivityAware) {
                    ((ActivityAware) p).onAttachedToActivity(activityBinding);
                }
            }
        }

        public void detachFromActivity() {
            for (FlutterPlugin p : added) {
                if (p instanceof ActivityAware) {
                    ((ActivityAware) p).onDetachedFromActivity();
                }
            }
            activityBinding = null;
        }

        public void onNewIntent(Intent intent) {
            if (activityBinding != null) {
                activityBinding.dispatchNewIntent(intent);
            }
        }

        public void destroy() {
            FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this);
            for (FlutterPlugin p : added) {
                p.onDetachedFromEngine(binding);
            }
            added.clear();
        }
    }
}
