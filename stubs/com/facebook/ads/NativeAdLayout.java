// Stand-in for Meta Audience Network's NativeAdLayout: the layout a native ad's views are wrapped in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdLayout extends FrameLayout {
    public NativeAdLayout(Context context) {
        super(context);
    }
}
