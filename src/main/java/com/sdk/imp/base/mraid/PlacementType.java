/*
 * Ad placement kinds, rendered for JavaScript as lowercase names such as "inline".
 */
package com.sdk.imp.base.mraid;

import java.util.Locale;

public enum PlacementType {
    INLINE,
    INTERSTITIAL;

    public String toJavascriptString() {
        return toString().toLowerCase(Locale.US);
    }
}
