// Stand-in for Meta Audience Network's MediaView: the view a native ad's media (or icon) goes in.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
