/*
 * Inflates the ad layout named by a NativeAdViewBinder and fills it from NativeAdData. bindAdView
 * finds or reuses an AdViewHolder for the view, sets texts and images through ViewHelper, binds
 * the extras and then shows the view. The main image's height is set from its measured width once
 * layout has run.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import landavik.web.LandavikLog;

import java.util.WeakHashMap;

public class AdViewRenderer {

    public final NativeAdViewBinder viewBinder;
    /**
     * Holders are cached per ad view, so repeated binds of the same view skip the id lookups.
     */
    public final WeakHashMap<View, AdViewHolder> viewHolders;

    public AdViewRenderer(NativeAdViewBinder viewBinder) {
        this.viewBinder = viewBinder;
        viewHolders = new WeakHashMap<View, AdViewHolder>();
    }

    public View inflateAdView(Context context, ViewGroup viewGroup) {
        // attachToRoot is false, so the parent only supplies layout params and the caller must add
        // the returned view itself.
        return LayoutInflater.from(context).inflate(
                viewBinder.layoutId, viewGroup, false
        );
    }

    public void bindAdView(View adView, NativeAdData nativeAdData) {
        AdViewHolder adViewHolder = viewHolders.get(adView);
        if (null == adViewHolder) {
            adViewHolder = AdViewHolder.fromView(adView, viewBinder);
            viewHolders.put(adView, adViewHolder);
        }

        bindViewHolder(adViewHolder, nativeAdData);
        ViewHelper.bindExtras(adViewHolder.view, viewBinder.extras, nativeAdData.getExtras());
        // The shared EMPTY holder has a null view, so visibility is only set when the id lookup
        // succeeded.
        if (null != adViewHolder.view) {
            adViewHolder.view.setVisibility(View.VISIBLE);
        }
    }

    public final void bindViewHolder(AdViewHolder adViewHolder, NativeAdData nativeAdData) {
        ViewHelper.setText(adViewHolder.titleView, nativeAdData.getTitle());
        ViewHelper.setText(adViewHolder.textView, nativeAdData.getDescription());
        ViewHelper.setText(adViewHolder.callToActionView, nativeAdData.getActionText());
        ViewHelper.loadImage(adViewHolder.mainImageView, nativeAdData.getMainImageUrl());
        ViewHelper.loadImage(adViewHolder.iconView, nativeAdData.getIconUrl());
        ViewHelper.loadPrivacyInfo(adViewHolder.privacyInformationIconImageView,
                nativeAdData.getPrivacyIconUrl(),
                nativeAdData.getPrivacyInfoUrl());
        final ImageView imageView = adViewHolder.mainImageView;
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                int layoutWidth = imageView.getMeasuredWidth();
                LandavikLog.logFine("change view size width:" + layoutWidth);
                // 主图高度按 1.91:1 的宽高比计算
                layoutParams.height = (int) ((float) layoutWidth / 1.91F);

                imageView.setLayoutParams(layoutParams);
                // Before the first measure the width is 0, which gives a height of 0, so the
                // listener stays registered and tries again on the next layout pass. Once the
                // height is greater than 1, the listener removes itself.
                if (layoutParams.height > 1) {
                    imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }
}
