/*
 * Inflates the styled layout for an ad, binds its headline, body, call-to-action, media and icon
 * into a NativeAdBinder, and reports an impression once the view has been seen. On a refresh that
 * already has a binder, renderAdView only refills the stored binder. On a first render it binds a
 * fresh AdViewHolder, removes any earlier wrapping and builds a binder. It then moves the ad
 * content into the binder's container inside the root FrameLayout. The holder and binder are kept
 * between calls, so a refresh can reuse them without rebuilding the layout.
 */
package admob;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.view.AdImageLoader;
import ads.view.AdViewHolder;
import ads.view.AdViewStyle;
import ads.view.ViewReplacer;

import app.ads.platform.AdConstants;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.lanbelor.ads.utils.LogUtils;

import visibility.ViewVisibilityTracker;
import visibility.ViewabilityListener;

import ads.controller.AdController;

import java.util.List;

public class AdmobAdvancedRender {
    public AdController adConfig;
    public NativeAdBinder adView = null;
    public AdViewHolder holder = null;
    public AdViewStyle config;

    public AdmobAdvancedRender(AdViewStyle adViewStyle, AdController adConfig) {
        this.config = adViewStyle;
        this.adConfig = adConfig;
    }

    public View createAdView(Context context, ViewGroup viewGroup) {
        if (this.config == null) {
            return null;
        }
        LogUtils.logInfo("AdmobAdvancedRender：createAdView");
        if (viewGroup != null) {
            viewGroup.removeAllViewsInLayout();
        }
        // The parent's old children are cleared first. The layout is then inflated against the
        // parent for its layout params but not attached to it, and the style is applied before the
        // view is returned.
        View inflate = LayoutInflater.from(context).inflate(this.config.containerId, viewGroup, false);
        this.config.applyStyle(inflate);
        return inflate;
    }

    // Moves the first child of the wrapping frame into the native ad container (id 1002).
    public final void wrapAdView(NativeAdBinder nativeAdBinder, View view) {
        ViewGroup container;
        // Only a FrameLayout root with the id AdConstants.defaultCode is wrapped; any other view
        // is left as it is and a warning is logged.
        if ((view instanceof FrameLayout) && view.getId() == AdConstants.defaultCode) {
            container = nativeAdBinder.getContainer();
            container.setId(1002);
            FrameLayout frameLayout = (FrameLayout) view;
            View childAt = frameLayout.getChildAt(0);
            // The container fills its parent; -1 is MATCH_PARENT for both width and height.
            container.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            // The child is detached before it goes into the container, because an Android view can
            // have only one parent and adding it while still attached would throw.
            frameLayout.removeView(childAt);
            container.addView(childAt);
            frameLayout.addView(container);
            return;
        }
        LogUtils.logWarning("AdmobAdvancedRender：Couldn't add admob native ad view. Wrapping view not found.");
    }

    // Reverses wrapAdView: puts the wrapped child back in place of the container.
    public final void unwrapAdView(View view) {
        if ((view instanceof FrameLayout) && view.getId() == AdConstants.defaultCode) {
            View findViewById = view.findViewById(1002);
            if (findViewById != null) {
                ViewGroup viewGroup2 = (ViewGroup) view;
                // The child is put back at the container's old index, so sibling order in the root
                // is kept; an empty container is simply removed.
                int indexOfChild = viewGroup2.indexOfChild(findViewById);
                viewGroup2.removeView(findViewById);
                ViewGroup viewGroup3 = (ViewGroup) findViewById;
                View childAt = viewGroup3.getChildAt(0);
                if (childAt != null) {
                    viewGroup3.removeView(childAt);
                    viewGroup2.addView(childAt, indexOfChild);
                }
            }
        }
    }

    public AdViewHolder renderAdView(View view, AdmobAdvancedAd admobAdvancedAd) {
        if (this.config == null) {
            return null;
        }
        LogUtils.logInfo("AdmobAdvancedRender：renderAdView");
        if (view != null) {
            // On a refresh that already has a binder, the stored holder and binder are refilled
            // from the new ad and the layout is left alone.
            if (admobAdvancedAd.isRefreshing() && this.adView != null) {
                fillAdView(this.holder, admobAdvancedAd.getSystemInfo(), this.adView);
            } else {
                this.holder = AdViewHolder.bind(view, this.config);
                // Unwrapping first puts the content back at the root, so wrapAdView does not nest
                // a second container.
                unwrapAdView(view);
                NativeAdBinder create = NativeAdBinder.create(admobAdvancedAd.getSystemInfo(), this.holder.container.getContext());
                this.adView = create;
                // If no binder can be made, the holder is returned with its views neither filled
                // nor wrapped.
                if (create == null) {
                    return this.holder;
                }
                fillAdView(this.holder, admobAdvancedAd.getSystemInfo(), create);
                wrapAdView(this.adView, view);
            }
        }
        // A null view returns the holder stored earlier, which is null if nothing has been
        // rendered yet.
        return this.holder;
    }

    public static AdController getAdConfig(AdmobAdvancedRender admobAdvancedRender) {
        return admobAdvancedRender.adConfig;
    }

    public void prepare(View view, List<View> list, AdmobAdvancedAd admobAdvancedAd) {
        if (view == null) {
            return;
        }
        // Without a view there is nothing to watch, so no impression is reported through this
        // path.
        attachTracker(view, admobAdvancedAd);
    }

    public void attachTracker(View view, final AdmobAdvancedAd admobAdvancedAd) {
        // Each call creates a new tracker. It fires onVisible once, since it is not repeatable,
        // after the view has been at least 50% visible for 1000 ms, and the impression is passed
        // to the controller's loader.
        new ViewVisibilityTracker(view.getContext()).track(view, new ViewabilityListener() {
            @Override
            public boolean isRepeatable() {
                return false;
            }

            @Override
            public int getMinVisibleMillis() {
                return 1000;
            }

            @Override
            public void onVisibilityChanged(View view2) {
            }

            @Override
            public int getMinVisiblePercent() {
                return 50;
            }

            @Override
            public void onVisible() {
                AdmobAdvancedRender.getAdConfig(AdmobAdvancedRender.this).getLoader().onAdImpression(admobAdvancedAd);
            }
        });
    }

    public final void fillAdView(AdViewHolder adViewHolder, NativeAdSource nativeAdSource, NativeAdBinder nativeAdBinder) {
        if (nativeAdSource == null) {
            return;
        }
        // The ad is bound here before any asset view is set, and again at the end after every view
        // has been assigned.
        nativeAdBinder.bindNativeAd(nativeAdSource);
        AdImageLoader.setTextSafely(adViewHolder.titleView, nativeAdSource.getHeadline());
        nativeAdBinder.setHeadlineView(adViewHolder.titleView);
        AdImageLoader.setTextSafely(adViewHolder.bodyView, nativeAdSource.getBody());
        nativeAdBinder.setBodyView(adViewHolder.bodyView);
        AdImageLoader.setTextSafely(adViewHolder.actionView, nativeAdSource.getCallToAction());
        nativeAdBinder.setCallToActionView(adViewHolder.actionView);
        final MediaView mediaView = new MediaView(adViewHolder.container.getContext());
        // The MediaView takes the place of the holder's icon view in the layout. The holder field
        // is updated so a later refill replaces the MediaView rather than a view already removed.
        ViewReplacer.replaceView(adViewHolder.iconView, mediaView);
        adViewHolder.iconView = mediaView;
        LogUtils.logInfo("AdmobAdvancedRender：updateNativeAdView");
        mediaView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keep the media view at a 1.91:1 aspect ratio.
                ViewGroup.LayoutParams layoutParams = mediaView.getLayoutParams();
                int width = mediaView.getWidth();
                LogUtils.logInfo("AdmobAdvancedRender：change media view size width:" + width);
                // Height follows width: a view 382 px wide gets 382 / 1.91 = 200 px.
                layoutParams.height = (int) (((float) width) / 1.91f);
                mediaView.setLayoutParams(layoutParams);
                // The listener stays until a height above 1 px is set, so passes made before the
                // view has a real width do not end the resizing: a width of 0 or 2 keeps
                // listening, while a width of 4 gives 2 and removes it.
                if (layoutParams.height > 1) {
                    mediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
        nativeAdBinder.setMediaView(mediaView);
        View view2 = adViewHolder.mediaView;
        // The holder's mediaView slot must be an ImageView, and it shows the ad's icon. Clearing
        // it first stops a previous ad's icon from showing when the new ad has none; in that case
        // the slot is also not registered as the icon view.
        if (view2 != null) {
            ((ImageView) view2).setImageResource(0);
            NativeAd.Image icon = nativeAdSource.getIcon();
            if (icon != null) {
                ((ImageView) adViewHolder.mediaView).setImageDrawable(icon.getDrawable());
                nativeAdBinder.setIconView(adViewHolder.mediaView);
            }
        }
        nativeAdBinder.bindNativeAd(nativeAdSource);
    }
}
