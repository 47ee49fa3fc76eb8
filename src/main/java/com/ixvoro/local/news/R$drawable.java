/*
 * Holds integer drawable resource IDs for the news package in static fields that are not final, so
 * each reference reads the field at run time and cannot serve as a switch case label.
 */
package com.ixvoro.local.news;

public final class R$drawable {
  public static int bg_news_image = 2131230995;

  public static int bg_news_push = 2131230996;

  public static int bg_refresh = 2131231457;

  /**
   * This has the same value as ic_notify in the push package's drawable class, so both names refer
   * to one resource.
   */
  public static int ic_notify = 2131231152;

  public static int ic_notify_image_default = 2131231153;

  public static int ic_notify_refresh = 2131231154;

  public static int ic_notify_refresh_target_s = 2131231155;

  public static int launch_background = 2131231164;

  public static int line_gradient_black = 2131231165;

  public static int switch_thumb = 2131231741;

  public static int switch_track = 2131231742;

  public static int switch_track_selected = 2131231743;

  public static int switch_track_unselected = 2131231744;

  private R$drawable() {
  }
}
