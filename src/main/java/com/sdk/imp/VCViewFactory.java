package com.sdk.imp;

import android.content.Context;

import com.sdk.api.VideoCardAd;
import com.sdk.imp.internal.loader.Ad;

import java.util.HashMap;

/** Builds the video card view for an ad: landscape (VCViewL) when wider than high, else portrait (VCViewP). */
public class VCViewFactory {
    public static VCViewBase create(Context context, VideoCardAd videoCardAd, Ad ad, HashMap<String, String> files,
                                    VastModel model, VideoCardAd.BrandVideoCardAdListener listener,
                                    ViewLayoutConfig config, String pkgFilter) {
        String adKey = ad.getHtml();
        if (ad.getWidth() > ad.getHeight()) {
            VCViewL view = new VCViewL(context, config);
            if (!view.bind(videoCardAd, adKey, ad, files, model, pkgFilter)) return null;
            view.setListener(listener);
            return view;
        }
        VCViewP view = new VCViewP(context, config);
        if (!view.bindAd(videoCardAd, adKey, ad, files, model, pkgFilter)) return null;
        view.setListener(listener);
        return view;
    }
}
