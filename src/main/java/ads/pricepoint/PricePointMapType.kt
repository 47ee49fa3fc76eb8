/*
 * Carries the full generic map type so Gson can deserialize string-to-double maps.
 */
package ads.pricepoint

import com.google.gson.reflect.TypeToken

internal class PricePointMapType : TypeToken<HashMap<String, Double>>()
