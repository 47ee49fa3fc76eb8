/*
 * Holds a single string resource ID whose value equals facebook_app_id in the news package's
 * string class.
 */
package com.ixvoro.local.news.analytics.analytics;

public final class R$string {
  public static int facebook_app_id = 2131886288;

  private R$string() {
  }
}
