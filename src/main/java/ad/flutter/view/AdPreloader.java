/*
 * Starts loading a native ad ahead of time into a detached AdPlatformView, and stores that view in
 * a static map keyed by the Flutter view id once the ad has loaded. preload checks the arguments,
 * resolves the layout, builds the style and loader, then answers the Flutter result with true when
 * the ad loads or with an error when it fails. Clicks and impressions go out on a per-id channel.
 * takePreload later removes and returns the stored view so the view factory can show it in place
 * of a fresh one.
 */
package ad.flutter.view;

import ads.banner.BannerAd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.ixvoro.top.amberadflutter.R;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;

import ads.adapter.NativeAdWrapper;
import ads.banner.BannerListener;
import ads.view.AdViewStyle;
import ads.adapter.NativeAd2;
import ads.preload.RateRequest;

public abstract class AdPreloader {
    /**
     * Preloaded views keyed by viewId. An entry appears only after its ad has loaded, and a later
     * load for the same id replaces it.
     */
    public static final SparseArray<AdPlatformView> preloads = new SparseArray<>();

    public static SparseArray<AdPlatformView> getPreloads() {
        return preloads;
    }

    public static void clearPreloads() {
        preloads.clear();
    }

    /**
     * Each argument failure answers result with an error and returns before any view or loader is
     * made. Otherwise result is answered later from the listener, not when this method returns.
     */
    public static void preload(Activity activity, BinaryMessenger messenger, Map<String, Object> args, MethodChannel.Result result, String app_id) {
        if (!args.containsKey("viewId")) {
            result.error("preload failed", "argument error(viewId not set)", null);
            return;
        }
        // The cast unboxes the value, so a null viewId throws here: containsKey only checks that
        // the key is present.
        int viewId = (int) args.get("viewId");
        if (viewId < 0) {
            result.error("preload failed", "argument error(viewId set error)", null);
            return;
        }
        final String unitId = (String) args.get("unitId");
        if (unitId == null) {
            result.error("preload failed", "unitId not set", null);
            return;
        }
        String layoutName = (String) args.get("layoutName");
        if (TextUtils.isEmpty(layoutName)) {
            layoutName = "layout_ad_default";
        }
        // getIdentifier returns 0 when the app package has no layout with that name, for example a
        // misspelled layoutName.
        int layoutId = activity.getResources().getIdentifier(layoutName, "layout", activity.getPackageName());
        if (layoutId == 0) {
            result.error("preload failed", "layout resource not found", null);
            return;
        }
        // A missing actionItems list makes only the action button clickable.
        List<Integer> viewIds = NativeAdViewFactory.toViewIds((List<Integer>) args.get("actionItems"));
        final AdPlatformView platformView = new AdPlatformView(activity);
        final ViewGroup container = platformView.getContainer();
        AdViewStyle style = new AdViewStyle.AdViewStyleBuilder(layoutId)
                .setMediaId(R.id.ADIcon)
                .setIconId(R.id.mediaView)
                .setTitleId(R.id.mainTitle)
                .setActionId(R.id.actionButton)
                .setBodyId(R.id.subTitle)
                .setCloseId(R.id.ADChoice)
                .build();
        style.setClickableIds(viewIds);
        // Events for this preload go to a channel named after the viewId, so the Dart side must
        // listen with the same id.
        final MethodChannel channel = new MethodChannel(messenger, "plugins.flutter.amber.ad/preload/" + viewId);
        // Ensures the Flutter result is answered only once.
        final boolean[] completed = new boolean[]{false};
        NativeAdWrapper loader = new NativeAdWrapper(activity, app_id, unitId, style, new BannerListener() {
            @Override
            public void onRequest(BannerAd banner) {
            }

            @Override
            public void onPlace(NativeAd2 ad) {
            }

            @Override
            public void onClosed(BannerAd banner) {

            }

            @Override
            public void onLoaded(BannerAd banner) {
                // The ad view is built against the container and replaces anything shown before,
                // so a repeated load swaps in the new ad.
                View view = banner.getAdView(container);
                container.removeAllViews();
                container.addView(view);
                // The view is stored only on success, so a failed load leaves no entry for
                // takePreload to find.
                getPreloads().put(viewId, platformView);
                // Later loads still refresh the view and the map entry, but they no longer answer
                // result.
                if (!completed[0]) {
                    completed[0] = true;
                    result.success(true);
                }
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
                if (!completed[0]) {
                    completed[0] = true;
                    result.error("load ad failed", error, null);
                }
            }
        }, 1003);
        // disablePlatforms is copied from a list of ints into an int array for setAdSizes. A null
        // list is skipped.
        if (args.containsKey("disablePlatforms")) {
            List<Integer> platforms = (List<Integer>) args.get("disablePlatforms");
            if (platforms != null) {
                int[] array = new int[platforms.size()];
                for (int i = 0; i < platforms.size(); i++) {
                    array[i] = platforms.get(i);
                }
                loader.setAdSizes(array);
            }
        }
        // neighboringContentUrls is wrapped in a RateRequest and set on the loader before loading
        // starts.
        if (args.containsKey("neighboringContentUrls")) {
            List<String> neighboringContentUrls = (List<String>) args.get("neighboringContentUrls");
            // The cast is needed because setNeighboringUrls returns the base builder type.
            RateRequest request = ((RateRequest.RateRequestBuilder) new RateRequest.RateRequestBuilder().setNeighboringUrls(neighboringContentUrls)).build();
            loader.setCallback(request);
        }
        // The loader is attached to the view before loading, so disposing the view destroys the
        // loader even if the ad never loaded.
        platformView.setLoader(loader);
        loader.load();
    }

    public static void removePreload(int viewId) {
        preloads.remove(viewId);
    }

    /**
     * Returns null when no ad has loaded for viewId. Either way the entry is gone afterwards, so a
     * stored view is handed out at most once.
     */
    public static AdPlatformView takePreload(int viewId) {
        AdPlatformView platformView = preloads.get(viewId);
        preloads.remove(viewId);
        return platformView;
    }
}
