/*
 * Turns a view style into a native ad view and connects a FlowNativeAd to it. createView inflates
 * the style's container, and bindAndGetBinding maps a view into a holder and fills its text and
 * images. bindWithClickViews adds click listeners and a visibility tracker that reports
 * impressions. createView, bindWithClickViews and bindAndGetBinding return null or do nothing when
 * the style or view they need is null.
 */
package app.flow.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ads.view.AdImageLoader;
import ads.view.AdViewHolder;
import ads.view.AdViewStyle;
import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;
import ads.controller.AdController;

import java.util.List;

public class FlowNativeAdBinder {

    public AdViewStyle template;

    /**
     * Holds the holder from the latest bindAndGetBinding. The layout listener in bindAssets reads
     * this field when it runs, not the holder that was current when the listener was registered.
     */
    public AdViewHolder binding = null;

    public AdController adHost;

    public FlowNativeAdBinder(AdViewStyle adViewStyle, AdController adController) {
        this.template = adViewStyle;
        this.adHost = adController;
    }

    public static AdViewHolder getBinding(FlowNativeAdBinder flowNativeAdBinder) {
        return flowNativeAdBinder.binding;
    }

    public static AdController getAdHost(FlowNativeAdBinder flowNativeAdBinder) {
        return flowNativeAdBinder.adHost;
    }

    public View createView(Context context, ViewGroup viewGroup) {
        if (this.template == null) {
            return null;
        }
        if (viewGroup != null) {
            // Clears the parent's existing children. Inflating with attachToRoot false then uses
            // the parent only for layout parameters, so the caller must add the returned view
            // itself.
            viewGroup.removeAllViewsInLayout();
        }
        View view = LayoutInflater.from(context).inflate(this.template.containerId, viewGroup, false);
        this.template.applyStyle(view);
        return view;
    }

    public void bind(View view, FlowNativeAd flowNativeAd) {
        bindWithClickViews(view, null, flowNativeAd);
    }

    public void bindWithClickViews(View view, List<View> list, FlowNativeAd flowNativeAd) {
        if (view == null) {
            return;
        }
        flowNativeAd.bindClickViews(view, list);
        setupImpressionTracking(view, flowNativeAd);
    }

    public AdViewHolder bindAndGetBinding(View view, FlowNativeAd flowNativeAd) {
        if (this.template != null && view != null) {
            this.binding = AdViewHolder.bind(view, this.template);
            bindAssets(flowNativeAd);
            return this.binding;
        }
        return null;
    }

    public void setupImpressionTracking(View view, final FlowNativeAd flowNativeAd) {
        // A new tracker is created per call, so each bind of a view starts separate tracking.
        ViewVisibilityTracker tracker = new ViewVisibilityTracker(view.getContext());
        // The impression needs at least half the view visible for one second and is declared
        // non-repeatable. It goes to the loader of the controller given at construction.
        tracker.track(view, new ViewabilityListener() {
            @Override
            public boolean isRepeatable() {
                return false;
            }

            @Override
            public int getMinVisibleMillis() {
                return 1000;
            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public void onVisibilityChanged(View view2) {
            }

            @Override
            public void onVisible() {
                FlowNativeAdBinder.getAdHost(FlowNativeAdBinder.this).getLoader().onAdImpression(flowNativeAd);
            }
        });
    }

    public final void bindAssets(final FlowNativeAd flowNativeAd) {
        AdImageLoader.setTextSafely(this.binding.titleView, flowNativeAd.getTitle());
        AdImageLoader.setTextSafely(this.binding.bodyView, flowNativeAd.getDesc());
        AdImageLoader.setTextSafely(this.binding.actionView, flowNativeAd.getCallToAction());
        AdImageLoader.loadAdImage(this.binding.mediaView, flowNativeAd.getIconUrl());
        if (this.binding.iconView != null) {
            // Keeps the view at a 1.91:1 aspect ratio once its width is known.
            this.binding.iconView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    ViewGroup.LayoutParams layoutParams = FlowNativeAdBinder.getBinding(FlowNativeAdBinder.this).iconView.getLayoutParams();
                    // For example, a width of 382 gives 382 / 1.91 = 200; the int cast truncates.
                    layoutParams.height = (int) (FlowNativeAdBinder.getBinding(FlowNativeAdBinder.this).iconView.getWidth() / 1.91f);
                    FlowNativeAdBinder.getBinding(FlowNativeAdBinder.this).iconView.setLayoutParams(layoutParams);
                    // Before layout the width is 0, so the height is 0 and the listener stays for
                    // the next pass. The main image is loaded on every pass that runs, including
                    // those.
                    if (layoutParams.height > 1) {
                        FlowNativeAdBinder.getBinding(FlowNativeAdBinder.this).iconView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    AdImageLoader.loadAdImage(FlowNativeAdBinder.getBinding(FlowNativeAdBinder.this).iconView, flowNativeAd.getMainImageUrl());
                }
            });
        }
    }
}
