/*
 * Renders Facebook native and native banner ads into a layout described by an AmberViewBinder.
 * createAdView inflates the binder's layout inside a fresh NativeAdLayout. renderAdView reuses or
 * creates a view holder for the rendered view, then update fills the text fields and swaps
 * placeholder image views for MediaViews. update also inserts an AdOptionsView and registers the
 * clickable views with the Facebook ad. mNativeAdLayout is shared renderer state that each
 * createAdView call overwrites, so it always points at the newest layout.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.dorroto.sdk.amberadsdk.natived.helper.AmberNativeViewHolder;
import com.dorroto.sdk.amberadsdk.natived.helper.AmberViewBinder;
import com.dorroto.sdk.amberadsdk.natived.helper.ViewHolderHelper;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;
import com.mopub.common.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Ad renderer for Facebook native ads, laid out with an AmberViewBinder.
 */
public class FacebookAdRendererCompat implements MoPubAdRenderer<FacebookNative.FacebookNativeAd> {

    /**
     * Keys are weak, so a holder can be dropped once its view is garbage collected; a view
     * rendered again reuses its holder instead of being looked up from the binder ids again.
     */
    final WeakHashMap<View, AmberNativeViewHolder> mViewHolderMap;

    private final AmberViewBinder mViewBinder;
    /**
     * Holds the layout from the latest createAdView call; update() binds the AdOptionsView to it
     * only when the rendered view is not inside a NativeAdLayout.
     */
    private NativeAdLayout mNativeAdLayout;

    public FacebookAdRendererCompat(final AmberViewBinder viewBinder) {
        mViewBinder = viewBinder;
        mViewHolderMap = new WeakHashMap<>();
    }

    @Override
    public View createAdView(final Context context, final ViewGroup parent) {
        Preconditions.checkNotNull(context);
        // Each call replaces the field, so when several views exist, only the most recent wrapper
        // is kept as the fallback.
        mNativeAdLayout = new NativeAdLayout(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // The parent supplies layout params, but attachToRoot is false because the inflated view
        // is added to the NativeAdLayout instead.
        View v = inflater.inflate(mViewBinder.layoutId, parent, false);
        mNativeAdLayout.addView(v);
        return  mNativeAdLayout;
    }

    @Override
    public void renderAdView(final View view, final FacebookNative.FacebookNativeAd facebookNativeAd) {
        Preconditions.checkNotNull(facebookNativeAd);
        Preconditions.checkNotNull(view);

        // Holders are looked up by view identity, so a recycled view skips the binding step.
        AmberNativeViewHolder amberNativeViewHolder = mViewHolderMap.get(view);
        if (amberNativeViewHolder == null) {
            amberNativeViewHolder = AmberNativeViewHolder.fromViewBinder(view, mViewBinder);
            mViewHolderMap.put(view, amberNativeViewHolder);
        }
        update(amberNativeViewHolder, facebookNativeAd);
        // Extras are bound after update, against the holder's main view and the binder's extra
        // ids.
        NativeRendererHelper.updateExtras(amberNativeViewHolder.mMainView, mViewBinder.extras, facebookNativeAd.getExtras());
    }

    @Override
    public boolean supports(final BaseNativeAd nativeAd) {
        Preconditions.checkNotNull(nativeAd);
        return nativeAd instanceof FacebookNative.FacebookNativeAd;
    }

    private void update(final AmberNativeViewHolder amberNativeViewHolder,
        final FacebookNative.FacebookNativeAd nativeAd) {
        // A missing main view or ad leaves the view untouched without reporting anything.
        if (amberNativeViewHolder.mMainView == null || nativeAd == null) {
            return;
        }

        NativeAdBase nativeAdBase = nativeAd.getFacebookNativeAd();
        if (nativeAdBase == null) {
            return;
        }

        // Clears any earlier registration of this ad before it is registered again at the end of
        // update.
        nativeAdBase.unregisterView();

        Context context = amberNativeViewHolder.mMainView.getContext();

        NativeRendererHelper
            .addTextView(amberNativeViewHolder.mTitleView, nativeAd.getTitle());
        NativeRendererHelper
            .addTextView(amberNativeViewHolder.mDescriptionView, nativeAd.getText());
        NativeRendererHelper
            .addTextView(amberNativeViewHolder.mCallToActionView, nativeAd.getCallToAction());

        // Stays null when the layout has no main image slot, and that null decides which
        // registration branch runs later.
        MediaView mainMediaView = null;
        if (amberNativeViewHolder.mMainImageView != null) {
            mainMediaView = new MediaView(context);
            // Both the view tree and the holder now point at the MediaView, so a later render
            // replaces this MediaView rather than the original image view.
            ViewHolderHelper.toReplaceView(amberNativeViewHolder.mMainImageView,  mainMediaView);
            amberNativeViewHolder.mMainImageView = mainMediaView;
            final MediaView tempMediaView = mainMediaView;
            tempMediaView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams adParams = tempMediaView.getLayoutParams();
                        // This is the width-to-height ratio: a width of 382 px gives a height of
                        // 200. Before layout the width is 0, so the height is 0 and the listener
                        // stays registered. It is removed once the height exceeds 1, which first
                        // happens at a width of 4 px, giving a height of 2.
                        float imageWidth = 1.91F;
                        adParams.height = (int) (tempMediaView.getWidth() / imageWidth);
                        tempMediaView.setLayoutParams(adParams);
                        if (adParams.height > 1) {
                            tempMediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
        }

        // Always created, even with no icon slot, so registration always receives an icon view.
        MediaView iconMediaView = new MediaView(context);
        if (amberNativeViewHolder.mIconImageView != null) {
            ViewHolderHelper.toReplaceView(amberNativeViewHolder.mIconImageView, iconMediaView);
            amberNativeViewHolder.mIconImageView = iconMediaView;
        }

        NativeAdLayout nativeAdLayout = findNativeAdLayout(amberNativeViewHolder.mMainView);
        // Prefers the NativeAdLayout that actually encloses the rendered view, and falls back to
        // the one from the latest createAdView.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAdBase,
            nativeAdLayout != null ? nativeAdLayout : mNativeAdLayout);
        ViewHolderHelper.toReplaceView(amberNativeViewHolder.mAdChoicesImageView, adOptionsView);
        amberNativeViewHolder.mAdChoicesImageView = adOptionsView;

        registerChildViewsForInteraction(nativeAdBase, mainMediaView, iconMediaView, mViewBinder, amberNativeViewHolder);
    }

    /**
     * Walks from the view up through its parents and returns the first NativeAdLayout, including
     * the view itself. It returns null when a parent is not a View, such as the root of the
     * hierarchy.
     */
    private static NativeAdLayout findNativeAdLayout(View view) {
        View current = view;
        while (current != null) {
            if (current instanceof NativeAdLayout) {
                return (NativeAdLayout) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return null;
    }

    /**
     * Register the child views of the native ad view for interaction.
     */
    private static void registerChildViewsForInteraction(NativeAdBase nativeAdBase,
        MediaView mainMediaView,
        MediaView iconMediaView,
        AmberViewBinder amberViewBinder, AmberNativeViewHolder amberNativeViewHolder) {

        if (nativeAdBase == null) {
            return;
        }

        View mainView = amberNativeViewHolder.mMainView;
        List<View> clickableViewList = new ArrayList<>();
        // Each binder id found inside the main view becomes clickable; ids that are not in the
        // layout are skipped.
        final List<Integer> interactionViewIds = amberViewBinder.getInteractionViewIds();
        if (interactionViewIds != null) {
            for (final Integer integer : interactionViewIds) {
                View view = mainView.findViewById(integer);
                if (view != null){
                    clickableViewList.add(view);
                }
            }
        }
        // For full native ads, explicit interaction ids take priority. With none, only the
        // call-to-action view is made clickable, and with no call-to-action view either, the ad is
        // registered without a clickable list.
        if (nativeAdBase instanceof NativeAd
            && mainMediaView != null) {

            NativeAd nativeAd = (NativeAd) nativeAdBase;
            if (clickableViewList.size() == 0) {
                if (amberNativeViewHolder.mCallToActionView == null) {
                    nativeAd.registerViewForInteraction(mainView, mainMediaView, iconMediaView);
                } else {
                    clickableViewList.add(amberNativeViewHolder.mCallToActionView);
                    nativeAd.registerViewForInteraction(mainView, mainMediaView, iconMediaView,
                        clickableViewList);
                }
            } else {
                nativeAd.registerViewForInteraction(mainView, mainMediaView, iconMediaView,
                    clickableViewList);
            }
        } else if (nativeAdBase instanceof NativeBannerAd) {
            // Native banner ads follow the same clickable-view rules but are registered without a
            // main media view.
            NativeBannerAd nativeBannerAd = (NativeBannerAd) nativeAdBase;
            if (clickableViewList.size() == 0) {
                if (amberNativeViewHolder.mCallToActionView == null) {
                    nativeBannerAd.registerViewForInteraction(mainView, iconMediaView);
                } else {
                    clickableViewList.add(amberNativeViewHolder.mCallToActionView);
                    nativeBannerAd.registerViewForInteraction(mainView, iconMediaView,
                        clickableViewList);
                }
            } else {
                nativeBannerAd.registerViewForInteraction(mainView, iconMediaView, clickableViewList);
            }
        }
    }
}
