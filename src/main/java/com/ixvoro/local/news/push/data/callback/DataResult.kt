/*
 * Callback contract: success hands over a value of T; failure carries nothing.
 */
package com.ixvoro.local.news.push.data.callback

interface DataResult<T> {

    fun success(data: T)

    fun failure();
}
