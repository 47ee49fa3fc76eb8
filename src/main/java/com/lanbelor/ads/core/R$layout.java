/*
 * Holds integer identifiers for two layout resources as static fields.
 */
package com.lanbelor.ads.core;

public final class R$layout {
  public static int _default_native_ad_layout_1 = 0x7f0d0004;

  public static int _default_native_ad_layout_2 = 0x7f0d0005;

  private R$layout() {}
}
