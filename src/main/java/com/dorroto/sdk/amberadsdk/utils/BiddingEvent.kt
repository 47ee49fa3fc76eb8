/*
 * Exposes static hooks to Java callers for a bidding fill map and a double value.
 */
package com.dorroto.sdk.amberadsdk.utils

class BiddingEvent {
    companion object {

        @JvmStatic
        fun onSendBiddingFill(value: Map<String,String>) {
        }

        @JvmStatic
        fun onSendFBValue(value: Double) {
        }

    }
}
