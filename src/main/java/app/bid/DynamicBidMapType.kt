package app.bid

import typetoken.GsonTypeToken

/**
 * Keeps the generic map type at runtime so Gson can build it.
 */
class DynamicBidMapType : GsonTypeToken<Map<String, Double>>()
