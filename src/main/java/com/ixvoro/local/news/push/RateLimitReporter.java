/*
 * A singleton that reports a rate-limit event through PushManager, pairing the current
 * ImpressionCounter count with the maximum passed in.
 */
package com.ixvoro.local.news.push;

import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class RateLimitReporter {
  public static final RateLimitReporter instance = new RateLimitReporter();

  public final void reportRateLimitAdd(int maxCount) {
    // Both numbers are sent as strings in a map keyed count and max_count under the event name
    // rate_limit_add_ds. For example, a count of 3 and a maxCount of 5 are sent as "3" and "5".
    PushManager.INSTANCE.logEvent("rate_limit_add_ds", MapsKt.mapOf(new Pair<>("count", String.valueOf(ImpressionCounter.instance.getCount())), new Pair<>("max_count", String.valueOf(maxCount))));
  }
}
