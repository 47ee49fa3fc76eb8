/*
 * Attribute ID arrays, with constants giving each attribute's index within its array.
 */
package com.ixvoro.top.amberadflutter;

public final class R$styleable {
    private R$styleable() {
    }

    /**
     * Entry 0 equals R$attr.imageRadius.
     */
    public static int[] RoundRectImageView = {
            2130969059, 2130969604
    };

    public static int RoundRectImageView_imageRadius = 0;

    public static int RoundRectImageView_corner = 1;

    public static int[] RoundRectLayout = {
            2130969108
    };

    public static int RoundRectLayout_layoutRadius = 0;
}
