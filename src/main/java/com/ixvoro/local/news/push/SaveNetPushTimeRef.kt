/*
 * Wraps PushStateStore.saveNetPushTime as a no-argument function value for save callbacks.
 */
package com.ixvoro.local.news.push

import app.log2.PushStateStore

class SaveNetPushTimeRef(private val receiver: PushStateStore) : () -> Unit {
    override fun invoke() {
        receiver.saveNetPushTime()
    }
}
