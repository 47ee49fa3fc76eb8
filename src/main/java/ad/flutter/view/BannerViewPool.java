/*
 * Static pool of banner views loaded ahead of display. preload checks the Dart arguments and
 * builds a BannerPlatformView plus a BannerAdWrapper whose listener fills the view's container.
 * The view is stored under its viewId only after an ad loads. The pending MethodChannel.Result is
 * answered once, with true on load or with an error. BannerViewFactory later removes the view with
 * takeView and gives it to Flutter, while ad events keep going out on a per-id preload channel.
 */
package ad.flutter.view;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ads.adapter.BannerAd;
import ads.adapter.BannerAdWrapper;
import ads.listener.BannerAdListener;
import ads.listener.LoadedBannerAd;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

public abstract class BannerViewPool {
    /**
     * Maps a Dart-chosen viewId to a BannerPlatformView whose ad has loaded; because it is static,
     * the state is shared process-wide.
     */
    public static final SparseArray views;

    public static SparseArray getViews() {
        return views;
    }


    public static final void clearViews() {
        // Only removes map entries; the pooled views' banners are not destroyed here.
        views.clear();
    }

    public static final void preload( Activity activity,
	 BinaryMessenger messenger,
	 Map params,
	 final MethodChannel.Result result, String appId){
        final int bannerSize;
        // Checks run in the order viewId, unitId, bannerSize; the first failure answers the result
        // with an error and nothing is built.
        if (params.containsKey( "viewId")) {
            // Must be an Integer; zero is accepted and negatives are rejected below.
            final int viewId = (Integer)params.get("viewId");
            if (viewId < 0) {
                result.error("preload failed", "argument error(viewId set error)", null);
            } else {
                String unitId = (String)params.get("unitId");
                if (unitId == null) {
                    result.error("preload failed", "unitId not set", null);
                } else if (!params.containsKey("bannerSize")) {
                    result.error("preload failed", "argument error(bannerSize not set)", null);
                } else {
                    bannerSize = (Integer)params.get("bannerSize");
                    if (bannerSize < 0) {
                        result.error("preload failed", "bannerSize set error", null);
                    } else {
                        // placeHolder is optional and is false when the key is absent.
                        final boolean placeHolder = params.containsKey("placeHolder") && (Boolean) params.get("placeHolder");
                        final BannerPlatformView platformView = new BannerPlatformView(activity);
	                      ViewGroup container1 = platformView.getContainer();
                         final  ViewGroup container = container1 ;

                        // For example, id 5 gives plugins.flutter.amber.ad/preload/5; no handler
                        // is set on it, so it is used only for sending.
                        final MethodChannel channel = new MethodChannel(messenger,
                                "plugins.flutter.amber.ad/preload/" + viewId);

                        BannerAdWrapper wrapper = new BannerAdWrapper(
                                activity,
                                appId,
                                unitId,
                                new BannerAdListener() {
                                    public void onAdClosed(LoadedBannerAd ad) {
                                        Log.e("BannerViewPool", "preload onAdClose");
                                        channel.invokeMethod("onClose", null);
                                    }

                                    // Request events are not forwarded.
                                    public void onAdRequested(LoadedBannerAd ad) {
                                        }

                                    public void onAdImpression(LoadedBannerAd ad) {
                                        channel.invokeMethod("onImpression", null);
                                    }

                                    public void onPlaceholder(BannerAd loader) {
                                        if (placeHolder) {

                                            // The placeholder goes into the same container that
                                            // onAdLoaded later clears.
                                            loader.attachTo(container);
                                        }
                                    }


                                    public void onAdLoaded(LoadedBannerAd ad) {
                                        View adView = ad.createView(container);
                                        container.removeAllViews();
                                        container.addView(adView);
                                        // The view enters the pool only after a successful load,
                                        // so takeView never returns an unloaded preload; a later
                                        // reload overwrites the entry under the same id.
                                        getViews().put(viewId, platformView);
                                        // Later loads still refresh the view but do not reply
                                        // again, because Flutter accepts only one reply per
                                        // Result.
                                        if (!this.replied) {
                                            this.replied = true;
                                            result.success(true);
                                        }

                                    }

                                    public void onAdClicked(LoadedBannerAd ad) {
                                        channel.invokeMethod("onClicked", null);
                                    }

                                    public void onError(String adError) {
                                        // An error after a successful load is not reported to
                                        // Dart, and the pool entry is kept.
                                        if (!this.replied) {
                                            this.replied = true;
                                            result.error("load ad failed", adError, null);
                                        }

                                    }
	
	                                // Ensures the result is answered only once.
	                                boolean replied;
                                }

                                ,bannerSize);

                        BannerAdWrapper banner = wrapper;

                        // disablePlatforms is optional; when present, each entry must be an
                        // Integer.
                        if (params.containsKey("disablePlatforms")) {
                            List list = (List)params.get("disablePlatforms");
                            if (list != null) {
                                int[] disables = new int[list.size()];

                                for (int i = 0; i < list.size(); ++i) {
                                    disables[i] = (Integer)list.get(i);
                                }

                                banner.setAdSizes(disables);
                            }
                        }

                        // The banner is attached to the view before loading, so disposing the view
                        // also destroys it even if the load never finishes.
                        platformView.setBanner(banner);
                        // Loading is asynchronous; preload returns now, and the result is answered
                        // from the listener.
                        banner.load();
                        }

                    }
                }
            } else {
                result.error("preload failed", "argument error(viewId not set)", null);
            }

        }

    public static final void removeView(int viewId) {
        views.remove(viewId);
    }


    public static final BannerPlatformView takeView(int viewId) {
        // An unknown id yields null, and the remove that follows has no effect.
        BannerPlatformView view = (BannerPlatformView) views.get(viewId);
        views.remove(viewId);
        return view;
    }



    static {
        views = new SparseArray();
    }
}
