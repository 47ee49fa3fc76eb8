/*
 * Maps view names in the news package to integer resource IDs. The private constructor stops
 * instances from being made, so the fields are only reached through the class name.
 */
package com.ixvoro.local.news;

public final class R$id {
  public static int acetCustomLink = 2131362954;

  public static int errorLayout = 2131362968;

  public static int ivError = 2131363038;

  public static int progressBar = 2131363239;

  /**
   * This equals pushImageIv in the push package's id class, so a lookup through either field finds
   * the same view.
   */
  public static int pushImageIv = 2131362426;

  public static int residentImageIv = 2131362439;

  public static int residentProgressbar = 2131362440;

  public static int residentRefreshIv = 2131362441;

  public static int residentTipsTv = 2131362442;

  public static int residentTitleTv = 2131362443;

  public static int switchAppLive = 2131363246;

  public static int tv1 = 2131363257;

  public static int tvAttention = 2131363258;

  public static int tvError = 2131363259;

  public static int tvErrorDescription = 2131363260;

  public static int tvRefresh = 2131363261;

  public static int webView = 2131363264;

  private R$id() {
  }
}
