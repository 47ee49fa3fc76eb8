package io.flutter.plugins;

import android.content.Context;
import android.net.ConnectivityManager;

import app.analytics.AnalyticsPlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import lanvitix.LanviTixPlugin;
import net.ixrino.NetworkMethodHandler;
import net.ixrino.NetworkTypeDetector;

/**
 * Registers the app's Flutter plugins with the engine. FlutterActivity calls this when it creates
 * its engine.
 */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new LanviTixPlugin());
        flutterEngine.getPlugins().add(new AnalyticsPlugin());
        flutterEngine.getPlugins().add(new com.ixvoro.local.news.push.PushPlugin());
        flutterEngine.getPlugins().add(new com.ixvoro.top.amberadflutter.AmberAdFlutterPlugin());
        // net.ixrino has a handler but no plugin class: it is attached on the connectivity channel here.
        flutterEngine.getPlugins().add(new FlutterPlugin() {
            @Override
            public void onAttachedToEngine(FlutterPluginBinding binding) {
                ConnectivityManager cm = (ConnectivityManager) binding.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                new MethodChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity")
                        .setMethodCallHandler(new NetworkMethodHandler(new NetworkTypeDetector(cm)));
            }

            @Override
            public void onDetachedFromEngine(FlutterPluginBinding binding) {
                new MethodChannel(binding.getBinaryMessenger(), "dev.fluttercommunity.plus/connectivity").setMethodCallHandler(null);
            }
        });
    }
}
