/*
 * Holds integer drawable resource IDs as public static fields, and the private constructor keeps
 * the holder from being instantiated.
 */
package com.lanbelor.ads.impl;

public final class R$drawable {
  public static int _default_banner_cta_50 = 2131230737;

  public static int _default_interstitial_close_bg = 2131230738;

  public static int _default_interstitial_cta = 2131230739;

  public static int _flow_interstitial_ad_close = 2131230741;

  public static int _flow_interstitial_ad_flag = 2131230742;

  public static int admob_adchioce = 2131230827;

  private R$drawable() {}
}
