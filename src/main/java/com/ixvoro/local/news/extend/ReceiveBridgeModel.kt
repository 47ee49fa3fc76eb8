/*
 * Holds one received message's type, data string and whether the app was in the background; @Keep
 * keeps it from being stripped or renamed.
 */
package com.ixvoro.local.news.extend

import androidx.annotation.Keep

@Keep
data class ReceiveBridgeModel(
    val type: String,
    val data: String,
    val isFromAppBackground: Boolean
)
