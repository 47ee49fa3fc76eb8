/*
 * Holds integer layout IDs: FlowInterstitialActivity sets one as its content view and inflates
 * another into its container.
 */
package com.lanbelor.ads.impl;

public final class R$layout {
  public static int _default_flow_banner_ad_layout_250 = 2131558400;

  public static int _default_flow_banner_ad_layout_50 = 2131558401;

  public static int _default_flow_intersitial_ad_content = 2131558402;

  public static int _default_flow_intersitial_ad_layout = 2131558403;

  private R$layout() {}
}
