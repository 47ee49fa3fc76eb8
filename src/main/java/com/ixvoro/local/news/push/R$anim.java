/*
 * Holds animation resource IDs for the push package in non-final static int fields that are read
 * at run time.
 */
package com.ixvoro.local.news.push;

public final class R$anim {
  public static int bottom_in = 2130771980;

  public static int bottom_out = 2130771981;

  private R$anim() {
  }
}
