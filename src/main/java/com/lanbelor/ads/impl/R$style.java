/*
 * Holds integer style resource IDs as static fields, with instances blocked.
 */
package com.lanbelor.ads.impl;

public final class R$style {
  public static int AdInterstitialTheme = 2131951617;

  public static int FlowInterstitialActivityTheme = 2131951885;

  public static int noAnimation = 2131952458;

  private R$style() {}
}
