/*
 * Static int view ID constants, read by name. The private constructor prevents instances, so the
 * class only groups these IDs.
 */
package com.ixvoro.top.amberadflutter;

/**
 * ID information.
 *
 */
public final class R$id {
    public static int ADChoice = 2131361792;

    public static int ADIcon = 2131361793;

    public static int ADSignLabel = 2131361794;

    public static int actionButton = 2131361852;

    public static int actionClose = 2131361853;

    public static int adIconView = 2131361876;

    public static int mainTitle = 2131362299;

    public static int mediaParent = 2131362321;

    public static int mediaView = 2131362322;

    public static int space = 2131362508;

    public static int subTitle = 2131362534;

    private R$id() {
    }
}
