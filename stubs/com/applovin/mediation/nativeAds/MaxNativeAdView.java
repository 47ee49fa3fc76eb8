// Stand-in for AppLovin MAX's MaxNativeAdView: the binder's layout, into which a loaded native ad is rendered.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;
    MaxAd rendered;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView != null) {
            if (binder.mainView.getParent() instanceof ViewGroup) {
                ((ViewGroup) binder.mainView.getParent()).removeView(binder.mainView);
            }
            addView(binder.mainView);
        }
    }

    void render(MaxAd ad) {
        rendered = ad;
        MaxNativeAd assets = ad.getNativeAd();
        if (assets == null) {
            return;
        }
        setText(binder.titleTextViewId, assets.getTitle());
        setText(binder.bodyTextViewId, assets.getBody());
        setText(binder.callToActionButtonId, assets.getCallToAction());
    }

    private void setText(int id, String text) {
        View view = id == View.NO_ID ? null : findViewById(id);
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
