/*
 * Native ad holder on a ChainAdRequest with ad id 5. After the chain is filtered, it inflates the
 * style's container layout as a placeholder. attachTo puts that placeholder into the host view and
 * records the host, and a layout listener on the icon view then sizes the icon and, once, the
 * host. createController builds each entry's loader through AdCreator.createNativeAd with the
 * style and size. Without a view style no placeholder is built, so attachTo does nothing.
 */
package ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renrafen.lib.tools.ToolUtils;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.data.ControllerData;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.ObjectFilter;
import com.lanbelor.ads.utils.ViewUtils;

import java.util.List;

import ads.controller.AdController;
import ads.info.AdVersionInfo;
import ads.client.NativeConfig;
import ads.request.ChainAdRequest;
import ads.view.AdViewStyle;

public class NativeAdView2 extends ChainAdRequest implements NativeAd2 {

    /**
     * View style supplying the container layout and icon view ids; may be null.
     */
    public AdViewStyle adConfig;
    /**
     * Banner size code: 1001 selects the adaptive default height, and any other value gives 252dp.
     */
    public int size = 0;
    /**
     * Set by attachTo and cleared after the first resize, so the host's height is set once per
     * attach.
     */
    public ViewGroup container;
    public View spaceView;

    public NativeAdView2(Activity activity, String adUnitId, String placementId, AdViewStyle adConfig, int size, NativeConfig config) {
        super(activity, 5, adUnitId, placementId, config);
        this.adConfig = adConfig;
        this.size = size;
    }

    @Override
    public void onAdListFiltered(List filterAds) {
        if (adConfig != null) {
            spaceView = inflateSpaceView(filterAds);
            AdStateMonitor.onSpaceViewInflated(this);
            LogUtils.logInfo("inflateSpaceView");
        }
    }

    @Override
    public int getBannerSize() {
        return size;
    }

    @Override
    public void attachTo(ViewGroup viewGroup) {
        if (viewGroup == null || spaceView == null) {
            return;
        }
        //        由于原生广告无法提前确定广告类型，故底部根据不同类型同比例适当给出高度
        container = viewGroup;
        viewGroup.removeAllViews();
        viewGroup.addView(spaceView);
    }

    @Override
    public AdController createController(ChainAdRequest adRequest, int sequence, ControllerData controllerData, AdData adData) {
        return AdCreator.createNativeAd(adRequest, sequence, adConfig, size, controllerData, adData, adListener);
    }

    private View inflateSpaceView(List filterAds) {
        if (adConfig == null) {
            return null;
        }
        Context context = getContext();
        View spaceView = LayoutInflater.from(context)
                .inflate(adConfig.containerId, null);
        spaceView.setVisibility(View.VISIBLE);
        spaceView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        spaceView.setLayoutParams(params);

        View iconView = spaceView.findViewById(adConfig.iconId);
        if (iconView != null) {
            // The listener stays registered until the icon's height is above 1 px, so it keeps
            // retrying while the icon width is still 0.
            iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int imgWidth = iconView.getWidth();
                    if (imgWidth > 0) {
                        // The icon height follows a 1.91:1 ratio, e.g. a width of 955 px gives 500
                        // px.
                        iconView.getLayoutParams().height = (int) (imgWidth / 1.91f);
                        iconView.requestLayout();
                    }
                    // Runs only after attachTo has set container. The host's height is the icon
                    // height plus the placeholder's measured height, raised to the default when
                    // smaller.
                    if (container != null) {
                        ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                        int height = (int) (imgWidth / 1.91f) + getSpaceView(NativeAdView2.this).getMeasuredHeight();

                        int defaultHeight = 0;
                        if (size == 1001) {// 自适应默认值
                            // For 1001 the default is 52dp, or the configured banner height when
                            // that is larger and any filtered ad is on platform 50002 with ad
                            // style 2.
                            boolean isTopSpecial = passesFilter(NativeAdView2.this, filterAds, t -> isSpecialNativeAd((AdData) t));
                            int specialBannerHeight = (isTopSpecial ? AdVersionInfo.getInstance().getBannerHeight() : 0);
                            defaultHeight = Math.max(ToolUtils.dp2px(context, 52), specialBannerHeight);

                        } else {
                            defaultHeight = ToolUtils.dp2px(context, 252);
                        }
                        containerParams.height = height > defaultHeight ? height : defaultHeight;
                        container.setLayoutParams(containerParams);
                        // Cleared so that later layout passes do not resize the host again.
                        container = null;
                    }
                    if (iconView.getLayoutParams().height > 1) {
                        iconView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // The cast means the container layout's root view must be a ViewGroup.
        ViewUtils.adjustPlaceholder((ViewGroup) spaceView);
        return spaceView;
    }

    private static boolean isSpecialNativeAd(AdData adData) {
        return adData != null && adData.getPlatform() == 50002 && adData.getAdStyle() == 2;
    }

    public static ViewGroup getContainer(NativeAdView2 adView) {
        return adView.container;
    }

    public static ViewGroup setContainer(NativeAdView2 adView, ViewGroup container) {
        return adView.container = container;
    }

    public static View getSpaceView(NativeAdView2 adView) {
        return adView.spaceView;
    }

    public static boolean passesFilter(NativeAdView2 adView, List ads, ObjectFilter filter) {
        return adView.anyMatch(ads, filter);
    }

    public static int getSize(NativeAdView2 adView) {
        return adView.size;
    }
}
