/*
 * Declares bidding hooks: a result listener and win or loss notifications.
 */
package com.dorroto.sdk.amberadsdk.protocol

interface IBiddingExt {

    fun setOnBiddingListener(listener: OnBiddingListener?)

    fun notifyWinner()

    fun notifyLose()
}
