package com.ixvoro.local.news.push;

import util.PairCreator;

import kotlin.collections.S_2;

public final class RateLimitReporter {
  public static final RateLimitReporter instance = new RateLimitReporter();

  public final void reportRateLimitAdd(int maxCount) {
    // Both values are sent as strings: count is the current impression count and max_count is the
    // caller's limit.
    PushManager.INSTANCE.logEvent("rate_limit_add_ds", S_2.l(PairCreator.create("count", String.valueOf(ImpressionCounter.instance.getCount())), PairCreator.create("max_count", String.valueOf(maxCount))));
  }
}
