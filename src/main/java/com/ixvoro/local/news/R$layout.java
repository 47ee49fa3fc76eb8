/*
 * Holds integer layout resource IDs for the news package in non-final static fields that are read
 * at run time.
 */
package com.ixvoro.local.news;

public final class R$layout {
  public static int activity_game_detail = 2131558758;

  public static int activity_short_tv = 2131558760;

  public static int activity_test = 2131558446;

  public static int layout_notification = 2131558537;

  private R$layout() {
  }
}
