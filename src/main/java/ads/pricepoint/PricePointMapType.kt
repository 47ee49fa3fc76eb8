package ads.pricepoint

import typetoken.GsonTypeToken

/**
 * Subclassing keeps HashMap<String, Double> in the superclass signature, so Gson can read the full
 * generic type.
 */
internal class PricePointMapType : GsonTypeToken<HashMap<String, Double>>()
