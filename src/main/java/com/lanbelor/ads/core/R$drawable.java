/*
 * Holds integer resource identifiers for two drawables as static fields.
 */
package com.lanbelor.ads.core;

public final class R$drawable {
  public static int _default_ad_logo = 0x7f080010;

  public static int _default_native_ad_layout_cta = 0x7f080014;

  private R$drawable() {}
}
