package com.lanbelor.ads.ad.adapter.parallel;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The one container ParallelReplaceAdapter hands out for its slot ad; the winning ad's view is
 * swapped into it as better ads arrive.
 */
public class RelativeLayout4Replace extends RelativeLayout {

    public RelativeLayout4Replace(Context context) {
        super(context);
    }
}
