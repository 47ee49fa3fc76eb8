/*
 * Enum naming two cache strategies: SameFormat and SamePlacement.
 */
package com.lanbelor.ads.loader

internal enum class CacheStrategy {
    SameFormat,
    SamePlacement
}
