/*
 * Builds the Android views that Flutter embeds for native ads. create reads the creation-argument
 * map. When it holds "viewId", create returns a pooled preview from NativeADViewPool, or a fresh
 * empty NativePreView if the pool has none. Otherwise it resolves a layout resource by name and
 * builds a NativeView wired to the plugin's messenger, app id and activity. mapActions translates
 * the integer codes sent from Dart into the resource ids of the layout's clickable elements.
 */
package com.ixvoro.top.amberadflutter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class NativeViewFactory extends PlatformViewFactory {
    private final AmberAdFlutterPlugin mPlugin;


    /**
     * Codes for clickable ad elements as they arrive in "actionItems"; mapActions turns each code
     * into a layout view id.
     */
    private static final int CLOSE = 0;
    private static final int ACTION_BUTTON = 1;
    private static final int AD_ICON = 2;
    private static final int MEDIA_VIEW = 3;
    private static final int MAIN_TITLE = 4;
    private static final int SUB_TITLE = 5;
    private static final int AD_SING_LABEL = 6;
    private static final int AD_CHOICE = 7;

    /**
     * A null list yields just the action button, while an empty list yields an empty list. Unknown
     * codes are dropped, and order and duplicates are kept, so [0, 1, 9, 1] maps to actionClose,
     * actionButton, actionButton.
     */
    static List<Integer> mapActions(List<Integer> actionItems) {
        if (actionItems == null) {
            return Collections.singletonList(R.id.actionButton);
        }
        List<Integer> native_actions = new ArrayList<>();
        for (int item : actionItems) {
            switch (item) {

                case CLOSE:
                    native_actions.add(R.id.actionClose);
                    break;
                case ACTION_BUTTON:
                    native_actions.add(R.id.actionButton);
                    break;

                case AD_ICON:
                    native_actions.add(R.id.adIconView);
                    break;

                case MEDIA_VIEW:
                    native_actions.add(R.id.mediaView);
                    break;

                case MAIN_TITLE:
                    native_actions.add(R.id.mainTitle);
                    break;
                case SUB_TITLE:
                    native_actions.add(R.id.subTitle);
                    break;
                case AD_SING_LABEL:
                    native_actions.add(R.id.ADSignLabel);
                    break;

                case AD_CHOICE:
                    native_actions.add(R.id.ADChoice);
                    break;
                default:
                    break;
            }
        }
        return native_actions;
    }


    NativeViewFactory(AmberAdFlutterPlugin plugin) {
        // The standard codec decodes the creation arguments, which is what lets create cast args
        // to a string-keyed map.
        super(StandardMessageCodec.INSTANCE);
        this.mPlugin = plugin;
    }


    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        final Map<String, Object> params = (Map<String, Object>) args;

        // A "viewId" key selects the pooled-preview path and skips the layout lookup and the other
        // keys entirely.
        Object vid = params.get("viewId");
        if (vid != null) {
            Integer vid_int = (Integer) vid;
            NativePreView pre = NativeADViewPool.usedCacheView(vid_int);
            if (pre != null) {
                if (AmberAdFlutterPlugin.showLog)
                    Log.e("NativeView", "find preview");
            } else {
                if (AmberAdFlutterPlugin.showLog)
                    Log.e("NativeView", "handle place preview");
                pre = new NativePreView(context);
            }
            return pre;
        }


        String unitId = (String) params.get("unitId");
        String layoutName = (String) params.get("layoutName");
        // Both a null and an empty name fall back to the default layout.
        if (TextUtils.isEmpty(layoutName))
            layoutName = "layout_ad_default";
        // getIdentifier returns 0 when the app package has no layout of that name.
        int layoutId = context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
        //this layout id is not exist,we can not create this view, so an empty view is returned
        if (layoutId == 0)
            return new NativePreView(context);

        List<Integer> actionItems = (List<Integer>) params.get("actionItems");
        boolean placeLoad = (boolean) params.get("placeHolder");

        String appId = mPlugin.getAppId();
        Activity activity = mPlugin.getActivity();
        // The plugin's activity is preferred as the view's context, with the factory's context
        // used when none is set; actionItems is passed on as raw codes, not mapped here.
        NativeView nativeView = new NativeView(activity == null ? context : activity,
                viewId, mPlugin.getMessenger(), layoutId, actionItems,
                appId,
                unitId, placeLoad);
        return nativeView;

    }
}
