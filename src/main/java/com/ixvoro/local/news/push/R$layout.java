/*
 * Holds layout resource IDs for the push package's activities, list items and notification views
 * in non-final static int fields that are read at run time.
 */
package com.ixvoro.local.news.push;

public final class R$layout {
  public static int activity_lock_screen = 2131558443;

  public static int activity_news_push = 2131558444;

  public static int activity_unlock_screen_push = 2131558447;

  public static int activity_weather_brief_evening = 2131558449;

  public static int activity_weather_brief_morning = 2131558450;

  public static int activity_weather_report = 2131558451;

  public static int include_weather_brief_evening = 2131558528;

  public static int include_weather_brief_morning = 2131558529;

  public static int item_brief_news = 2131558530;

  public static int item_lock_news = 2131558531;

  public static int layout_lock_weather_item = 2131558533;

  public static int layout_news_push = 2131558534;

  public static int layout_news_push_big = 2131558535;

  public static int layout_news_push_small = 2131558536;

  /**
   * This value lies outside the run 2131558534 to 2131558536 held by the other layout_news_push
   * entries.
   */
  public static int layout_news_push_small_hot = 2131558792;

  /**
   * The eight notification_weather layouts from here to notification_weather_warning_big hold the
   * consecutive values 2131558621 to 2131558628.
   */
  public static int notification_weather_brief_evening = 2131558621;

  public static int notification_weather_brief_evening_no_news = 2131558622;

  public static int notification_weather_brief_morning = 2131558623;

  public static int notification_weather_brief_morning_no_news = 2131558624;

  public static int notification_weather_forecast = 2131558625;

  public static int notification_weather_forecast_big = 2131558626;

  public static int notification_weather_warning = 2131558627;

  public static int notification_weather_warning_big = 2131558628;

  public static int popup_lock_menu = 2131558629;

  private R$layout() {
  }
}
