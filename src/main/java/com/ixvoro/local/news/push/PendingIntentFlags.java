/*
 * A singleton that hands out the two PendingIntent mutability bits as plain int values.
 */
package com.ixvoro.local.news.push;

public final class PendingIntentFlags {
  public static final PendingIntentFlags instance = new PendingIntentFlags();

  public final int immutableFlag() {
    // This is 0x04000000, a different single bit from mutableFlag's, so either one can be combined
    // with other flags using bitwise OR.
    return 67108864;
  }

  public final int mutableFlag() {
    // 33554432 is 0x02000000, PendingIntent.FLAG_MUTABLE.
    return 33554432;
  }
}
