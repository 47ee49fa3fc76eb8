/*
 * Fixed integer-set lookups: five load methods and eight platform codes count as bidding, and
 * isRetryable and isTimeout test a code against that same platform set.
 */
package com.lanbelor.ads.bidding

internal sealed class BiddingLoadRules {

    companion object {

        @JvmStatic
        fun isBiddingLoadMethod(method: Int): Boolean {
            // For example, method 10 gives false and method 11 gives true.
            return setOf(6, 7, 8, 9, 11).contains(method)
        }

        @JvmStatic
        fun isBiddingPlatform(platformId: Int): Boolean {
            return setOf(50001, 50025, 50027, 50035, 50036, 50030, 50043, 50041).contains(platformId)
        }

        /**
         * Every bidding platform except 50001 is retryable, including the timeout code 50025.
         */
        fun isRetryable(code: Int): Boolean {
            return ((code != 50001) && isBiddingPlatform(code))
        }

        fun isTimeout(code: Int): Boolean {
            return (code == 50025)
        }
    }
}
