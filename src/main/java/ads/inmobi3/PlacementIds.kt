/*
 * Parses a placement ID string as a Long. If it isn't a valid Long, it logs a warning and returns
 * 0 instead of throwing.
 */
package ads.inmobi3

import com.lanbelor.ads.utils.LogUtils

// Helper for parsing InMobi placement IDs
    fun String.parsePlacementId(): Long {
        return try {
            toLong()
        } catch (e: NumberFormatException) {
            e.printStackTrace()
            LogUtils.logWarning("InMobi Placement ID parse failed: $this")
            0
        }
    }
