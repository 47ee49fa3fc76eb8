/*
 * Holds integer identifiers for two style resources as static fields.
 */
package com.lanbelor.ads.core;

public final class R$style {
  public static int AdChoicesStyle = 0x7f130000;

  public static int AdLogoTextStyle = 0x7f130002;

  private R$style() {}
}
