/*
 * Holds a single integer raw resource ID; instances are blocked.
 */
package com.lanbelor.ads.impl;

public final class R$raw {
  public static int keep = 2131820551;

  private R$raw() {}
}
