package com.lanbelor.ads.avazusdk.banner;

import android.content.Context;

import landavik.web.DpUtil;

/**
 * Banner sizes: full width, 50 or 250 dp high.
 */
public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);
    public static final AdSize BANNER_HEIGHT_250 = new AdSize(250);

    private final int heightDp;

    private AdSize(int heightDp) {
        this.heightDp = heightDp;
    }

    public int getHeightInPixels(Context context) {
        return DpUtil.dpToPx(context, heightDp);
    }
}
