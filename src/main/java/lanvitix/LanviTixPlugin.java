/*
 * Connects a Flutter method channel to the NET security routines. Attaching binds this handler to
 * the channel and detaching unbinds it. Each incoming call is dispatched by method name to
 * encrypt, decrypt, getSign or a platform version reply. Handled branches reply through the Result
 * with success or an error code, and unknown names get notImplemented.
 */
package lanvitix;

import android.os.Build;

import com.renrafen.lib.security.NET;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Flutter plugin that answers calls on the "plugins.amber.lanvitix" channel and passes encrypt,
 * decrypt and sign requests to NET.
 */
public class LanviTixPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

  /**
   * Set on attach. Detaching only clears its handler and keeps this reference.
   */
  public MethodChannel channel;

  @Override
  @SuppressWarnings({"deprecation", "RedundantSuppression"})
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // The name must match the channel name used on the Dart side. The deprecated getFlutterEngine
    // access is why the suppression above is needed.
    channel = new MethodChannel(flutterPluginBinding.getFlutterEngine().getDartExecutor(), "plugins.amber.lanvitix");
    channel.setMethodCallHandler(this);
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // For example, a device running Android 13 gets the reply "Android 13".
    if (call.method.equals("getPlatformVersion")) {
      result.success("Android " + Build.VERSION.RELEASE);
    } else if (call.method.equals("encrypt")) {
      Map<String, Object> argumentsMap = call.arguments();
      if (argumentsMap != null) {
        // A missing "version" or "text" key answers "arguments is lost". The "ivs" key is
        // optional: when it is absent, null is passed to NET.encrypt.
        if (!argumentsMap.containsKey("version") || !argumentsMap.containsKey("text")) {
          result.error("arguments is lost", null, null);
          return;
        }
        int magic = (Integer) argumentsMap.get("version");
        int idblock = (Integer) argumentsMap.get("id");
        String text = (String) argumentsMap.get("text");
        byte[] iv = (byte[]) argumentsMap.get("ivs");
        String encrypt = NET.encrypt(text, magic, idblock, iv);
        result.success(encrypt);
      } else {
        result.error("arguments is null", null, null);
        return;
      }

    } else if (call.method.equals("decrypt")) {
      Map<String, Object> argumentsMap = call.arguments();
      if (argumentsMap != null) {
        // Same key checks as encrypt. Decrypt reads no IV.
        if (!argumentsMap.containsKey("version") || !argumentsMap.containsKey("text")) {
          result.error("arguments is lost", null, null);
          return;
        }
        int magic = (Integer) argumentsMap.get("version");
        int idblock = (Integer) argumentsMap.get("id");
        String text = (String) argumentsMap.get("text");
        String decrypt = NET.decrypt(text, magic, idblock);
        result.success(decrypt);
      } else {
        result.error("arguments is null", null, null);
        return;
      }
    } else if (call.method.equals("getSign")) {
      Map<String, Object> argumentsMap = call.arguments();
      if (argumentsMap != null) {
        // Here "data" replaces "text" as the required key, next to "version".
        if (!argumentsMap.containsKey("version") || !argumentsMap.containsKey("data")) {
          result.error("arguments is lost", null, null);
          return;
        }
        int magic = (Integer) argumentsMap.get("version");
        int idblock = (Integer) argumentsMap.get("id");
        // The Dart list arrives as a List and is copied into a String array of the same size, so
        // ["a","b"] becomes a two-element array. NET's array result is wrapped back into a List
        // for the channel.
        List<String> text = (List<String>) argumentsMap.get("data");
        String[] array = new String[text.size()];
        text.toArray(array);
        String[] data = NET.getSign(array, magic, idblock);
        result.success(Arrays.asList(data));
      } else {
        result.error("arguments is null", null, null);
        return;
      }
    } else {
      // Any other method name, such as "foo", is answered with notImplemented.
      result.notImplemented();
    }
  }
}
