/*
 * Holds integer view IDs that FlowInterstitialActivity passes to findViewById to find its
 * container, close button, images and text fields; the private constructor prevents instances.
 */
package com.lanbelor.ads.impl;

public final class R$id {
  public static int _ad_options_view = 2131361809;

  /**
   * Resolved as the RelativeLayout that renderAd fills with either a WebView or the inflated
   * content layout.
   */
  public static int adContentView = 2131361875;

  public static int mFlowBannerCtaTv = 2131362287;

  public static int mFlowBannerDescTv = 2131362288;

  public static int mFlowBannerIconIv = 2131362289;

  public static int mFlowBannerMainIv = 2131362290;

  public static int mFlowBannerTitleTv = 2131362291;

  public static int mFlowInterstitialAdBigImgIv = 2131362292;

  public static int mFlowInterstitialAdCloseIv = 2131362293;

  public static int mFlowInterstitialAdCtaTv = 2131362294;

  public static int mFlowInterstitialAdDescTv = 2131362295;

  public static int mFlowInterstitialAdIconIv = 2131362296;

  public static int mFlowInterstitialAdTitleTv = 2131362297;

  public static int mFlowInterstitialBgIv = 2131362298;

  private R$id() {}
}
