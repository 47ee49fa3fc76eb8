/*
 * Static int resource IDs for two radius attributes.
 */
package com.ixvoro.top.amberadflutter;

/**
 * Styleable attrs.
 *
 */
public final class R$attr {
    public static int imageRadius = 2130969059;

    /**
     * Container radius.
     */
    public static int layoutRadius = 2130969108;

    private R$attr() {
    }
}
