/*
 * Banner holder built on a ChainAdRequest with ad id 2. Once the request's ad list is filtered, it
 * builds a placeholder view sized for bannerSize, and attachTo puts that placeholder into the host
 * container. createController turns each chain entry into a banner loader through AdCreator. The
 * placeholder reserves the container's height; its size depends on bannerSize and, for size 1001,
 * on the platforms in the filtered list.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.view.AmberPlaceView;

import java.util.List;

import ads.controller.AdController;
import ads.info.AdVersionInfo;
import ads.client.BannerConfig;
import ads.request.ChainAdRequest;

public class BannerAdView extends ChainAdRequest implements BannerAd {

    public int bannerSize;
    public View spaceView;

    public BannerAdView(Activity activity, String adUnitId, String placementId, int bannerSize, BannerConfig config) {
        super(activity, 2, adUnitId, placementId, config);
        this.bannerSize = bannerSize;
    }

    /**
     * The placeholder is built before AdStateMonitor is notified, so anything reading spaceViewOf
     * at that point gets the new view.
     */
    @Override
    public void onAdListFiltered(List ads) {
        spaceView = buildSpaceView(ads);
        AdStateMonitor.onSpaceViewInflated(this);
        LogUtils.logInfo("inflateSpaceView 且广告链不为空");
    }

    @Override
    public int getBannerSize() {
        return bannerSize;
    }

    /**
     * Does nothing until a placeholder exists, for example before the filter callback or for an
     * unmapped banner size.
     */
    @Override
    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null || spaceView == null) {
            return;
        }

        viewGroup.removeAllViews();
        viewGroup.addView(spaceView);
        // Posted so it runs after the placeholder is laid out, since a measured height read
        // earlier would be 0. The container's height becomes the placeholder height plus top and
        // bottom padding, e.g. 150 + 8 + 8 = 166 px.
        spaceView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams params = viewGroup.getLayoutParams();
                if (params != null) {
                    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.height = spaceView.getMeasuredHeight() + viewGroup.getPaddingBottom() + viewGroup.getPaddingTop();
                    viewGroup.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    public AdController createController(ChainAdRequest adRequest, int sequence, ControllerData controllerData, AdData adData) {
        // sequence is passed as the ad id and bannerSize as the channel.
        return AdCreator.createBannerAd(adRequest, sequence, bannerSize, controllerData, adData, adListener);
    }

    public static boolean isSpecialPlatform(AdData adData) {
        return adData != null && adData.getPlatform() == 50002;
    }

    /**
     * Size 1003 gets a fixed 252dp spacer. Size 1001 gets 52dp, or the configured banner height
     * when any filtered ad is on platform 50002 and that height is larger. Other listed sizes get
     * an AmberPlaceView with a fixed ratio, e.g. 1005 gives 4.0.
     */
    public final View buildSpaceView(List filterAds) {
        Context context = getContext();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (bannerSize == 1003) {//横幅撑一个矩形高度
            return createSpaceView(context, params, ToolUtils.dp2px(context, 252));

        } else if (bannerSize == 1001) {//顶部可自适应banner和固定banner
            boolean isTopSpecial = anyMatch(filterAds, t -> isSpecialPlatform((AdData) t));
            int specialBannerHeight = (isTopSpecial ? AdVersionInfo.getInstance().getBannerHeight() : 0);
            return createSpaceView(context, params, Math.max(ToolUtils.dp2px(context, 52), specialBannerHeight));
        }

        float ratio = 0f;
        switch (bannerSize) {
            case 1008: {
                ratio = 1.5f;
                break;
            }
            case 1009: {
                ratio = 1.2f;
                break;
            }
            case 1007: {
                ratio = 2f;
                break;
            }
            case 1004: {
                ratio = 6.6666667f;
                break;
            }
            case 1006: {
                ratio = 2.3076923f;
                break;
            }
            case 1010: {
                ratio = 6.4f;
                break;
            }
            case 1005: {
                ratio = 4.0f;
                break;
            }
            case 1011: {
                ratio = 1.7783505f;
                break;
            }
        }

        // ratio stays 0 for any size not listed above; null is returned, and then attachTo adds
        // nothing.
        if (ratio <= 0) {
            return null;
        }

        AmberPlaceView spaceView = new AmberPlaceView(context);
        spaceView.setLayoutParams(params);
        spaceView.setRatio(ratio);
        return spaceView;
    }

    /**
     * Sets the height on the params object passed in, then returns a transparent plain View that
     * uses them.
     */
    public static View createSpaceView(Context context, ViewGroup.LayoutParams params, int height) {
        View spaceView = new View(context);
        params.height = height;
        spaceView.setLayoutParams(params);
        spaceView.setBackgroundColor(Color.TRANSPARENT);
        return spaceView;
    }

    public static View spaceViewOf(BannerAdView adView) {
        return adView.spaceView;
    }
}
