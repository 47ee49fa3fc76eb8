// Stand-in for Meta Audience Network's NativeAd: a native ad of one placement (see NativeAdBase).
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(placementId);
    }
}
