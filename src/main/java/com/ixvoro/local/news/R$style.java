/*
 * Holds two theme resource IDs for the news package as non-final static ints.
 */
package com.ixvoro.local.news;

public final class R$style {
  public static int LaunchTheme = 2131951888;

  public static int NormalTheme = 2131951914;

  private R$style() {
  }
}
