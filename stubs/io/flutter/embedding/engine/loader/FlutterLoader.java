// Stand-in for Flutter's FlutterLoader: Flutter assets lie under flutter_assets/ in the APK.
package io.flutter.embedding.engine.loader;

public final class FlutterLoader {
    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
