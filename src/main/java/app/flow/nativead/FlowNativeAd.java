/*
 * Native flow ad that leaves view creation, asset binding, click wiring and impression tracking to
 * a FlowNativeAdBinder built from the config's view style. createAdView, renderAdView and the
 * registerView pair forward to the binder and return null or nothing when it is absent. Clicks on
 * registered views notify the callback, then open the click link with the ad data's referrer
 * campaign. loadAd fetches nothing and reports start and success at once, so its content must be
 * set beforehand.
 */
package app.flow.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.utils.LogUtils;
import com.lanbelor.ads.utils.AdUtils;

import java.util.List;

import nativead.BaseAdController;
import ads.view.AdViewHolder;
import ads.controller.AdController;
import ads.listener.AdInteractionListener;

public class FlowNativeAd extends BaseAdController {

    public FlowAdData adData;

    public FlowNativeAdBinder binder;

    public static AdInteractionListener getListener(FlowNativeAd flowNativeAd) {
        return flowNativeAd.callback;
    }

    public static void performClick(FlowNativeAd flowNativeAd, View view) {
        flowNativeAd.handleClick(view);
    }

    @Override
    public void registerView(View view) {
        registerViewWithClickViews(view, null);
    }

    @Override
    public void registerViewWithClickViews(View view, List list) {
        FlowNativeAdBinder flowNativeAdBinder = this.binder;
        if (flowNativeAdBinder == null) {
            return;
        }
        if (list == null) {
            flowNativeAdBinder.bind(view, this);
        } else {
            flowNativeAdBinder.bindWithClickViews(view, list, this);
        }
    }

    @Override
    public AdViewHolder renderAdView(View view) {
        FlowNativeAdBinder flowNativeAdBinder = this.binder;
        if (flowNativeAdBinder == null) {
            return null;
        }
        return flowNativeAdBinder.bindAndGetBinding(view, this);
    }

    /**
     * An empty click link or a view without a context only logs an error, and nothing opens.
     */
    public final void handleClick(final View view) {
        if (!TextUtils.isEmpty(getClickLink()) && view.getContext() != null) {
            AdUtils.openAdLink(view.getContext(), getClickLink(), adData.getReferrerCampaign());
            return;
        }
        LogUtils.logSevere("点击跳转失败：广告跳转链接为空或者getContext为null");
    }

    public void bindClickViews(View view, List<View> list) {
        // A null list makes the root view the only clickable view. An empty list leaves nothing
        // clickable, and a non-empty list excludes the root unless the root is listed.
        if (list == null) {
            addClickListener(view);
            return;
        }
        for (View view2 : list) {
            addClickListener(view2);
        }
    }

    public void setAdData(FlowAdData flowAdData) {
        this.adData = flowAdData;
    }

    public final void addClickListener(final View view) {
        // Replaces any click listener already set on the view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The callback fires before handleClick, so a click is reported even when the link
                // is empty and nothing opens.
                FlowNativeAd.getListener(FlowNativeAd.this).onAdClick(FlowNativeAd.this);
                FlowNativeAd.performClick(FlowNativeAd.this, view);
            }
        });
    }

    @Override
    public void onRefresh() {
        destroyAd();
    }

    public void loadAd() {
        delegate.onAdStart(this);
        delegate.onAdLoadSuccess(this);
    }

    @Override
    public View createAdView(ViewGroup viewGroup) {
        FlowNativeAdBinder flowNativeAdBinder = this.binder;
        if (flowNativeAdBinder == null) {
            return null;
        }
        return flowNativeAdBinder.createView(getContext(), viewGroup);
    }

    public FlowNativeAd(AdController adController) {
        super(adController);
        // nativeConfig must already be set by the superclass constructor before this runs.
        this.binder = new FlowNativeAdBinder(nativeConfig.viewStyle, adController);
    }
}
