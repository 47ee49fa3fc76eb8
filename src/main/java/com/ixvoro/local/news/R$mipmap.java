/*
 * Holds launcher icon resource IDs for the news package. Field order does not follow value order:
 * ic_empty is listed first but holds the largest of the five IDs.
 */
package com.ixvoro.local.news;

public final class R$mipmap {
  public static int ic_empty = 2131689476;

  public static int ic_launcher = 2131689472;

  public static int ic_launcher_background = 2131689473;

  public static int ic_launcher_foreground = 2131689474;

  public static int ic_launcher_round = 2131689475;

  private R$mipmap() {
  }
}
