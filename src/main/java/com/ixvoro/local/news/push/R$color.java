/*
 * Holds color resource IDs for the push package. As in the other resource classes here, the fields
 * are static but not final, so their values are looked up at run time.
 */
package com.ixvoro.local.news.push;

public final class R$color {
  /**
   * accent_color, black_70, black_80, white, the red entries and white_60 hold higher values than
   * black_10 and black_50 and the noti_ colors, so field order here does not follow value order.
   */
  public static int accent_color = 2131100027;

  public static int black_10 = 2131099714;

  public static int black_50 = 2131099715;

  public static int black_70 = 2131100035;

  public static int black_80 = 2131100036;

  public static int noti_news_title = 2131099930;

  public static int noti_report_address = 2131099931;

  public static int noti_report_line = 2131099932;

  public static int noti_report_line_ver = 2131099933;

  public static int noti_report_news_title = 2131099934;

  public static int noti_report_temp = 2131099935;

  public static int noti_report_today = 2131099936;

  public static int noti_warning_address = 2131099937;

  public static int noti_warning_title = 2131099938;

  public static int notification_title = 2131099942;

  public static int red_CA3333 = 2131100117;

  public static int red_e33f4c = 2131100118;

  public static int transparent = 2131099969;

  public static int white = 2131100025;

  public static int white_10 = 2131100026;

  public static int white_60 = 2131100136;

  private R$color() {
  }
}
