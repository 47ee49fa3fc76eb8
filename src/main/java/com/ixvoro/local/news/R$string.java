/*
 * Holds integer string resource IDs for the news package, several of which name service
 * configuration entries. The fields are static and not final, so callers read their current values
 * at run time instead of having them inlined.
 */
package com.ixvoro.local.news;

public final class R$string {
  public static int account_type = 2131886519;

  public static int amber_ad_app_id = 2131886171;

  /**
   * This has the same value as app_name in the push package's string class, as do severe_weather,
   * today and tomorrow below.
   */
  public static int app_name = 2131886173;

  public static int click_to_refresh = 2131886228;

  public static int com_google_firebase_crashlytics_mapping_file_id = 2131886590;

  public static int content_authority = 2131886594;

  public static int custom_email = 2131886277;

  public static int default_web_client_id = 2131886278;

  public static int detail_back_new = 2131886279;

  public static int error = 2131886625;

  public static int errorDescription = 2131886626;

  /**
   * This shares its value with facebook_app_id in the analytics package's string class.
   */
  public static int facebook_app_id = 2131886288;

  public static int fb_login_protocol_scheme = 2131886292;

  public static int feed_test = 2131886294;

  public static int firebase_database_url = 2131886295;

  public static int gcm_defaultSenderId = 2131886296;

  public static int google_api_key = 2131886305;

  public static int google_app_id = 2131886306;

  public static int google_crash_reporting_api_key = 2131886307;

  public static int google_storage_bucket = 2131886308;

  public static int news_detail_back_insert = 2131886375;

  public static int news_first_open = 2131886377;

  public static int news_start = 2131886379;

  public static int news_summary_back_insert = 2131886380;

  public static int project_id = 2131886402;

  /**
   * refresh and refreshing hold values far apart, so they are two separate resources rather than
   * neighbours in one run.
   */
  public static int refresh = 2131886768;

  public static int refreshing = 2131886405;

  public static int resident_attention = 2131886769;

  public static int severe_weather = 2131886414;

  public static int summary_back_new = 2131886422;

  public static int think_data_token = 2131886778;

  public static int today = 2131886423;

  public static int tomorrow = 2131886424;

  private R$string() {
  }
}
