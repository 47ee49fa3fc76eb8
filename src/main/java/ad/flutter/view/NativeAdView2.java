/*
 * Shows a native ad inside a Flutter platform view and reports its life cycle to Dart. The
 * constructor opens a per-id method channel, builds the ad style from the resolved layout, and
 * creates a loader whose listener forwards request, place, load, click, impression and error
 * events on that channel. Loading starts only when Dart calls requestAd. Dart may also set
 * disabled platforms or destroy the loader, and dispose tears down the loader, the views and the
 * channel handler.
 */
package ad.flutter.view;

import ads.banner.BannerAd;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvoro.top.amberadflutter.R;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;

import ads.adapter.NativeAdWrapper;
import ads.adapter.NativeAd2;
import ads.banner.BannerListener;
import ads.view.AdViewStyle;

public class NativeAdView2 implements PlatformView, MethodChannel.MethodCallHandler {
    private final NativeAdWrapper loader;
    private final ViewGroup container;
    private final MethodChannel channel;

    public NativeAdView2(Activity activity, int id, BinaryMessenger messenger, int layoutId, List<Integer> actionItems, String app_id, String unitId, boolean placeHolder) {
        // Dart must use the same platform view id to reach this channel.
        channel = new MethodChannel(messenger, "plugins.flutter.amber.ad/native/" + id);
        channel.setMethodCallHandler(this);
        container = new FrameLayout(activity);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A null actionItems list makes only the action button clickable, and an empty list makes
        // nothing clickable.
        List<Integer> viewIds = NativeAdViewFactory.toViewIds(actionItems);
        AdViewStyle style = new AdViewStyle.AdViewStyleBuilder(layoutId)
                .setMediaId(R.id.ADIcon)
                .setIconId(R.id.mediaView)
                .setTitleId(R.id.mainTitle)
                .setActionId(R.id.actionButton)
                .setBodyId(R.id.subTitle)
                .setCloseId(R.id.ADChoice)
                .build();
        style.setClickableIds(viewIds);
        loader = new NativeAdWrapper(activity, app_id, unitId, style, new BannerListener() {
            @Override
            public void onRequest(BannerAd banner) {
                channel.invokeMethod("onRequest", null);
            }

            @Override
            public void onPlace(NativeAd2 ad) {
                // With placeHolder set, the placeholder ad is attached to the container before the
                // real ad loads. In both cases Dart is told of the place event.
                if (placeHolder) {
                    ad.attachTo(container);
                }
                channel.invokeMethod("onPlace", null);
            }

            @Override
            public void onClosed(BannerAd banner) {}

            @Override
            public void onLoaded(BannerAd banner) {
                // The loaded view replaces any placeholder or earlier ad in the container.
                View view = banner.getAdView(container);
                container.removeAllViews();
                container.addView(view);
                channel.invokeMethod("onLoaded", null);
            }

            @Override
            public void onClicked(BannerAd banner) {
                channel.invokeMethod("onClicked", null);
            }

            @Override
            public void onImpression(BannerAd banner) {
                channel.invokeMethod("onImpression", null);
            }

            @Override
            public void onError(String error) {
                // The error text is sent as the call argument.
                channel.invokeMethod("onError", error);
            }
        }, 1003);
    }

    @Override
    public void dispose() {
        // Destroying the loader and clearing the handler stops further ad events and Dart calls
        // once the view is gone.
        loader.destroy();
        container.removeAllViews();
        channel.setMethodCallHandler(null);
    }

    @Override
    public View getView() {
        return container;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        // Handles requestAd, destroy and setDisablePlatforms. Each one replies success with null
        // after it acts.
        if ("requestAd".equals(method)) {
            loader.load();
            result.success(null);
        } else if ("destroy".equals(method)) {
            // destroy leaves the container and its views in place. Only dispose empties it.
            loader.destroy();
            channel.setMethodCallHandler(null);
            result.success(null);
        } else if ("setDisablePlatforms".equals(method)) {
            // The argument must be a list of ints. Each one is unboxed into the array passed to
            // setAdSizes.
            List<Integer> platforms = (List<Integer>) call.arguments;
            if (platforms == null) {
                result.error("arguments is null", "arguments must be list of int", null);
                return;
            }
            int[] array = new int[platforms.size()];
            for (int i = 0; i < platforms.size(); i++) {
                array[i] = platforms.get(i);
            }
            loader.setAdSizes(array);
            result.success(null);
        }
    }
}
