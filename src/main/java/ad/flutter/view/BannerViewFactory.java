/*
 * Builds the platform view Flutter requests for a banner. Creation params carrying viewId ask for
 * a view preloaded by BannerViewPool, which is removed from the pool when taken. Otherwise a
 * BannerChannelView is built from unitId, bannerSize and placeHolder plus the plugin's app id,
 * activity and messenger.
 */
package ad.flutter.view;

import android.app.Activity;
import android.content.Context;

import com.ixvoro.top.amberadflutter.AmberAdFlutterPlugin;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class BannerViewFactory  extends PlatformViewFactory {
    public final AmberAdFlutterPlugin plugin;

    public BannerViewFactory(AmberAdFlutterPlugin plugin) {
        super(StandardMessageCodec.INSTANCE);
        this.plugin = plugin;
    }


    public PlatformView create( Context context, int viewId,  Object args) {
        // args must be a Map; Flutter decodes it with StandardMessageCodec.
        Map params = (Map)args;
        Object preloadedId = params.get("viewId");
        if (preloadedId != null) {
            // The pool key is the Dart-supplied viewId param, not Flutter's viewId argument;
            // takeView removes the entry, so a pooled view is handed out at most once.
            BannerPlatformView preloaded = BannerViewPool.takeView((Integer)preloadedId);
            if (preloaded != null) {
                return preloaded;
            }else {
                // When nothing is pooled under that id, an empty view with no banner and no
                // channel is returned.
                return new BannerPlatformView(context);
            }


        } else {
            String unitId = (String)params.get("unitId");
            // bannerSize and placeHolder are unboxed directly, so both keys must be present in
            // this branch.
            int bannerSize = (Integer)params.get("bannerSize");
            boolean placeHolder = (Boolean)params.get("placeHolder");
            String appId = this.plugin.getAppId();
            Activity activity = this.plugin.getActivity();
            BinaryMessenger messenger =  this.plugin.getMessenger();
            return new BannerChannelView( activity, viewId,  messenger, bannerSize, appId, unitId,  placeHolder);
        }
    }
}
