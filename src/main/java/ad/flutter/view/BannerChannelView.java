/*
 * Flutter platform view that hosts a banner ad in a FrameLayout and talks to Dart over a method
 * channel named with the view id. Dart calls requestAd, destroy and setDisablePlatforms arrive in
 * onMethodCall and drive the BannerAdWrapper. The wrapper's listener callbacks go the other way:
 * they swap the loaded ad view into the container and send onRequest, onLoaded, onClicked and the
 * other events. The handler is registered in the constructor and cleared by dispose or destroy;
 * after that, Dart calls are no longer delivered here.
 */
package ad.flutter.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ads.adapter.BannerAd;
import ads.adapter.BannerAdWrapper;
import ads.listener.BannerAdListener;
import ads.listener.LoadedBannerAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

import java.util.List;

public class BannerChannelView implements PlatformView, MethodChannel.MethodCallHandler {

     /**
      * Flutter's platform view id; it is also the suffix of the channel name, so each view gets
      * its own channel.
      */
     public final int viewId;



     public final MethodChannel channel;



     /**
      * Returned by getView; the banner's view is placed inside it once loaded.
      */
     public final ViewGroup container;

     public final BannerAdWrapper banner;


    /**
     * Called by Flutter when the platform view is removed; the banner is destroyed before its view
     * is taken out of the container, and the handler is detached last.
     */
    public void dispose() {
        this.banner.destroy();
        this.container.removeAllViews();
        this.channel.setMethodCallHandler(null);
    }


    public  View getView() {
        return container;
    }




    @Override
    @SuppressWarnings("unchecked")
    public void onMethodCall( MethodCall call,   MethodChannel.Result result) {
        final String method = call.method;

        // Success is answered immediately; the load outcome arrives later as an onLoaded or
        // onError event.
        if ("requestAd".equals(method)) {
            this.banner.load();
            result.success(null);
        } else if ("destroy".equals(method)) {
            // Unlike dispose, destroy leaves the container's views in place and only releases the
            // banner and stops handling calls.
            this.banner.destroy();
            this.channel.setMethodCallHandler(null);
            result.success(null);
        } else if ("setDisablePlatforms".equals(method)) {
            // The List<Integer> cast is unchecked, so a non-integer element only fails when it is
            // unboxed in the loop below.
            List list = (List<Integer>)call.arguments;
            if (list == null) {
                // Null arguments get an error reply, and the banner's settings are left unchanged.
                result.error("arguments is null", "arguments must be list of int", null);
            }
            else {
                int[] disables = new int[list.size()];
                for (int i =0 ;i < list.size(); i++){
                     disables[i] = (Integer)list.get(i);


                }
                this.banner.setAdSizes(disables);
                result.success(null);

            }

        }
    }

    public BannerChannelView(Activity activity, int viewId,
                             BinaryMessenger messenger,
                             final int bannerSize,
                             final String appId,
                             String unitId,
                             final boolean placeHolder) {
        super();
        this.viewId = viewId;


        // For example, view id 3 gives the channel plugins.flutter.amber.ad/bannerview/3.
        channel = new MethodChannel(messenger, "plugins.flutter.amber.ad/bannerview/" + viewId);

        channel.setMethodCallHandler(this);


        container = new FrameLayout(activity);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height taken from the
        // banner.
        container.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));



        banner = new BannerAdWrapper(
                activity,
                appId,
                unitId,
                new BannerAdListener(){

                    @Override
                    public void onAdClosed(LoadedBannerAd ad) {
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onClose", null);
                    }

                    @Override
                    public void onAdRequested(LoadedBannerAd ad) {
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onRequest", null);
                    }

                    @Override
                    public void onAdImpression(LoadedBannerAd ad) {
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onImpression", null);
                    }

                    @Override
                    public void onPlaceholder(BannerAd bannerAd) {
                        // With placeHolder set, the wrapper's placeholder is attached to the
                        // container; onPlace is sent either way.
                        if (placeHolder) {
                            bannerAd.attachTo(getContainer(BannerChannelView.this));
                        }

                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onPlace", null);
                    }

                    @Override
                    public void onAdLoaded(LoadedBannerAd ad) {
                        // The ad view is created against the container and then replaces whatever
                        // was there, including a placeholder.
                        View adView = ad.createView(getContainer(BannerChannelView.this));
                        getContainer(BannerChannelView.this).removeAllViews();
                        getContainer(BannerChannelView.this).addView(adView);
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onLoaded", null);
                    }

                    @Override
                    public void onAdClicked(LoadedBannerAd ad) {
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        methodChannel.invokeMethod("onClicked", null);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        MethodChannel methodChannel = getChannel(BannerChannelView.this);
                        // The error text is sent as the call argument, while the other events send
                        // null.
                        methodChannel.invokeMethod("onError", errorMsg);
                    }
                },


                bannerSize

        );


    }

    /**
     * Static accessors that the anonymous listener uses to reach this view's fields.
     */
    public static MethodChannel getChannel(BannerChannelView view) {
        return view.channel;
    }
    public static ViewGroup getContainer(BannerChannelView view) {
        return view.container;
    }

}
