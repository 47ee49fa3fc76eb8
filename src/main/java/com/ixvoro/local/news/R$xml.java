/*
 * Holds resource IDs for the news package's XML files in non-final static int fields.
 */
package com.ixvoro.local.news;

public final class R$xml {
  public static int filepaths = 2132082690;

  public static int network_security_config = 2132082692;

  private R$xml() {
  }
}
