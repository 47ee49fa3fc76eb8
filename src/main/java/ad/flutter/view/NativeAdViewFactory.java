/*
 * Creates the native ad platform views that Flutter asks for, choosing the kind from the creation
 * arguments. When viewId is given, it hands out the preloaded AdPlatformView for that id, or an
 * empty one if none has loaded. Otherwise it resolves the layout and builds a NativeAdView2 that
 * loads when Dart asks. toViewIds turns Dart action item codes into the clickable view ids used by
 * both paths.
 */
package ad.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.top.amberadflutter.AmberAdFlutterPlugin;
import com.ixvoro.top.amberadflutter.R;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NativeAdViewFactory extends PlatformViewFactory {
    public final AmberAdFlutterPlugin plugin;

    public NativeAdViewFactory(AmberAdFlutterPlugin plugin) {
        // Creation arguments are decoded with the standard codec, so they arrive as a Map.
        super(StandardMessageCodec.INSTANCE);
        this.plugin = plugin;
    }

    // Maps the Flutter action item codes to view ids; unknown codes are skipped.
    public static List<Integer> toViewIds(List<Integer> value) {
        // A null list gives only the action button, so null becomes [actionButton]. An empty list
        // gives no clickable ids.
        if (value == null) {
            return Collections.singletonList(R.id.actionButton);
        }
        List<Integer> ids = new ArrayList<>();
        for (Integer item : value) {
            // switch on an Integer unboxes it, so a null element throws. For example, [1, 4, 9]
            // gives [actionButton, mainTitle].
            switch (item) {
                case 0:
                    ids.add(R.id.actionClose);
                    break;
                case 1:
                    ids.add(R.id.actionButton);
                    break;
                case 2:
                    ids.add(R.id.adIconView);
                    break;
                case 3:
                    ids.add(R.id.mediaView);
                    break;
                case 4:
                    ids.add(R.id.mainTitle);
                    break;
                case 5:
                    ids.add(R.id.subTitle);
                    break;
                case 6:
                    ids.add(R.id.ADSignLabel);
                    break;
                case 7:
                    ids.add(R.id.ADChoice);
                    break;
            }
        }

        return ids;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        Map<String, Object> params = (Map<String, Object>) args;
        Integer viewId = (Integer) params.get("viewId");
        if (viewId != null) {
            // takePreload removes the entry, so a second view with the same viewId gets an empty
            // view.
            AdPlatformView preloaded = AdPreloader.takePreload(viewId);
            if (preloaded != null) {
                if (AmberAdFlutterPlugin.logEnabled) {
                    Log.e("NativeView", "find preview");
                }
                return preloaded;
            }
            if (AmberAdFlutterPlugin.logEnabled) {
                Log.e("NativeView", "handle place preview");
            }
            // This empty view is returned when the preload for viewId has not loaded yet or has
            // failed.
            return new AdPlatformView(context);
        }
        String unitId = (String) params.get("unitId");
        String layoutName = (String) params.get("layoutName");
        if (TextUtils.isEmpty(layoutName)) {
            layoutName = "layout_ad_default";
        }
        // Same lookup as in the preloader: 0 means no layout of that name exists.
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        if (layoutId == 0) {
            // The layout name did not resolve, so an empty view is returned.
            return new AdPlatformView(context);
        }
        List<Integer> actionItems = (List<Integer>) params.get("actionItems");
        // placeHolder is unboxed, so it must be present on this path or creation throws.
        boolean placeHolder = (Boolean) params.get("placeHolder");
        // The activity, messenger and app id come from the plugin at creation time rather than
        // from the context Flutter passes in.
        String app_id = plugin.getAppId();
        Activity activity = plugin.getActivity();
        BinaryMessenger messenger = plugin.getMessenger();
        return new NativeAdView2(activity, id, messenger, layoutId, actionItems, app_id, unitId, placeHolder);
    }
}
