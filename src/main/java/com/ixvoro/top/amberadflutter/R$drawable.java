/*
 * Static int drawable resource IDs; the private constructor allows no instances.
 */
package com.ixvoro.top.amberadflutter;

/**
 * Drawables reference base on resource ID.
 *
 */
public final class R$drawable {
    public static int ad_header_shape = 2131230826;

    public static int app_ad_tag = 2131230875;

    public static int bg_ad_cta = 2131230975;

    public static int bg_ad_cta_nor = 2131230976;

    public static int bg_ad_cta_press = 2131230977;

    public static int native_ad_background = 2131231198;

    private R$drawable() {
    }
}
