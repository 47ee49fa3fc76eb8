/*
 * Holds string resource IDs for the push package's notifications and lock screen text in non-final
 * static int fields.
 */
package com.ixvoro.local.news.push;

public final class R$string {
  /**
   * These values are equal to those of the same-named strings in com.ixvoro.local.news.R$string.
   */
  public static int app_name = 2131886173;

  /**
   * breaking and breaking_news hold unrelated values, so they are two different resources.
   */
  public static int breaking = 2131886584;

  public static int breaking_news = 2131886214;

  public static int close = 2131886229;

  public static int close_screen_lock = 2131886230;

  public static int read_more = 2131886403;

  public static int severe_weather = 2131886414;

  public static int slide_to_unlock = 2131886419;

  /**
   * The four tag strings hold the consecutive values 2131886773 to 2131886776.
   */
  public static int tag_attention = 2131886773;

  public static int tag_breaking = 2131886774;

  public static int tag_latest = 2131886775;

  public static int tag_see_here = 2131886776;

  public static int today = 2131886423;

  public static int tomorrow = 2131886424;

  public static int unknown_error = 2131886567;

  private R$string() {
  }
}
