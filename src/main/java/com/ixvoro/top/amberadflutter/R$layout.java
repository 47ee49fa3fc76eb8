package com.ixvoro.top.amberadflutter;

/**
 * Predefined layout.
 *
 */
public final class R$layout {
    /**
     * Default Ad Layout.
     */
    public static int layout_ad_default = 2131558532;

    /**
     * No instances; holds the layout id only.
     */
    private R$layout() {
    }
}
