/*
 * Holds six integer view identifiers as static fields; the private constructor keeps the class
 * from being instantiated.
 */
package com.lanbelor.ads.core;

public final class R$id {
  public static int default_ad_call_to_action = 0x7f0a0128;

  public static int default_ad_choice = 0x7f0a0129;

  public static int default_ad_desc = 0x7f0a012a;

  public static int default_ad_icon = 0x7f0a012b;

  public static int default_ad_main_img = 0x7f0a012c;

  public static int default_ad_title = 0x7f0a012d;

  private R$id() {}
}
