package com.ixvoro.local.news.push;

public final class PendingIntentFlags {
  public static final PendingIntentFlags instance = new PendingIntentFlags();

  public final int immutableFlag() {
    // 67108864 is 0x04000000, the value of the platform constant PendingIntent.FLAG_IMMUTABLE.
    return 67108864;
  }
}
