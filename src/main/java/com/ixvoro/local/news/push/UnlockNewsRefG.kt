package com.ixvoro.local.news.push

/**
 * Exposes ImpressionCounter.getUnlockNews as a suspend call with an untyped result.
 */
class UnlockNewsRefG(private val receiver: ImpressionCounter) {
    suspend fun fetchUnlockNews(): Any? {
        return receiver.getUnlockNews()
    }
}
