/*
 * Holds two activity theme resource IDs for the push package as non-final static ints.
 */
package com.ixvoro.local.news.push;

public final class R$style {
  public static int FloatActivityTheme = 2131951884;

  public static int TransparentActivityTheme = 2131952199;

  private R$style() {
  }
}
