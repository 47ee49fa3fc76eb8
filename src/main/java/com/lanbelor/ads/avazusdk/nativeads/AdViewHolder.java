/*
 * Caches the child views of one inflated ad layout, found once by the ids in a NativeAdViewBinder,
 * so later binds reuse these references instead of searching the view tree again.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import landavik.web.LandavikLog;

public final class AdViewHolder {
    public View view;
    public TextView titleView;
    public TextView textView;
    public ImageView iconView;
    public ImageView mainImageView;
    public TextView callToActionView;
    public ImageView privacyInformationIconImageView;

    /**
     * Shared holder with every field null, returned when a lookup fails, so callers must tolerate
     * null views.
     */
    public static final AdViewHolder EMPTY = new AdViewHolder();

    public static AdViewHolder fromView(View adView, NativeAdViewBinder viewBinder) {
        AdViewHolder adViewHolder = new AdViewHolder();
        adViewHolder.view = adView;

        // findViewById is generic, so an id that points at a view of the wrong class throws
        // ClassCastException at the assignment, while an id that is not found just leaves that
        // field null.
        try {
            adViewHolder.titleView = adView.findViewById(viewBinder.titleId);
            adViewHolder.textView = adView.findViewById(viewBinder.textId);
            adViewHolder.callToActionView = adView.findViewById(viewBinder.callToActionId);
            adViewHolder.mainImageView = adView.findViewById(viewBinder.mainImageId);
            adViewHolder.iconView = adView.findViewById(viewBinder.iconImageId);
            adViewHolder.privacyInformationIconImageView = adView.findViewById(viewBinder.privacyInformationIconImageId);
            return adViewHolder;
        } catch (ClassCastException e) {
            LandavikLog.logWarningWithThrowable("Could not cast from id in NativeAdViewBinder to expected View type", e);
            return EMPTY;
        }
    }
}
