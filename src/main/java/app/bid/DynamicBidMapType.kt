/*
 * Carries the generic Map<String, Double> type so Gson can deserialize it.
 */
package app.bid

import com.google.gson.reflect.TypeToken

class DynamicBidMapType : TypeToken<Map<String, Double>>()
