/*
 * Resolves its generator from threadLocal.get() on every access.
 */
package util.random

internal class ThreadLocalRandomImpl : DelegatingRandom() {
    private val threadLocal = RandomThreadLocal()

    override val random: java.util.Random
        get() = threadLocal.get()
}
