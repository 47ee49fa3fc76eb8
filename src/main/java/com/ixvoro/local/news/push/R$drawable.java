package com.ixvoro.local.news.push;

/**
 * Holds drawable resource IDs for the push package's notification and lock screens in non-final
 * static fields. The private constructor keeps the class from being instantiated.
 */
public final class R$drawable {
  public static int anim_state_list_m01 = 2131230874;

  public static int app_push_icon = 2131230876;

  public static int bg_checkbox = 2131230987;

  public static int bg_lock_news = 2131230992;

  public static int bg_lock_news_dark = 2131230993;

  public static int bg_lock_overlay = 2131230994;

  public static int bg_white_12 = 2131231012;

  public static int bg_white_8 = 2131231013;

  public static int ic_arrow_right_red = 2131231129;

  public static int ic_brief_close = 2131231130;

  public static int ic_call_circle = 2131231135;

  public static int ic_camera_circle = 2131231138;

  public static int ic_check = 2131231139;

  public static int ic_checked = 2131231140;

  /**
   * This is a drawable ID and differs from the mipmap ic_launcher in the news package, so the two
   * are not interchangeable.
   */
  public static int ic_launcher = 2131231144;

  public static int ic_menu = 2131231145;

  public static int ic_menu_black = 2131231146;

  public static int ic_noti_address = 2131231151;

  /**
   * This has the same value as ic_notify in the news package's drawable class.
   */
  public static int ic_notify = 2131231152;

  public static int ic_win_forecast_flag = 2131231157;

  public static int ph_lock_news = 2131231218;

  public static int ripple_lock_push_btn = 2131231224;

  public static int shape_forecast_icon_bg = 2131231232;

  private R$drawable() {
  }
}
