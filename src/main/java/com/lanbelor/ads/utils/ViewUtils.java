package com.lanbelor.ads.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the ad placeholders.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Makes an inflated ad layout a placeholder: every view in it keeps its place but draws
     * nothing, so the space is held until the ad's own view replaces it.
     */
    public static void adjustPlaceholder(ViewGroup placeholder) {
        if (placeholder == null) {
            return;
        }
        for (int i = 0; i < placeholder.getChildCount(); i++) {
            View child = placeholder.getChildAt(i);
            if (child instanceof ViewGroup) {
                adjustPlaceholder((ViewGroup) child);
            } else {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }
}
