/*
 * Delegates to the calling thread's ThreadLocalRandom.current(). The ranged methods call
 * ThreadLocalRandom's own ranged variants directly instead of going through the base Random
 * defaults.
 */
package util.random.concurrent

import java.util.concurrent.ThreadLocalRandom
import util.random.DelegatingRandom

internal class CurrentThreadRandom : DelegatingRandom() {
    override val random: java.util.Random
        get() = ThreadLocalRandom.current()

    /**
     * from is inclusive and until is exclusive. For example, (1, 4) yields 1, 2 or 3, and
     * ThreadLocalRandom throws if from >= until.
     */
    public override fun nextInt(from: Int, until: Int): Int =
        ThreadLocalRandom.current().nextInt(from, until)

    public override fun nextDouble(until: Double): Double =
        ThreadLocalRandom.current().nextDouble(until)

    public override fun nextLong(until: Long): Long =
        ThreadLocalRandom.current().nextLong(until)

    public override fun nextLong(from: Long, until: Long): Long =
        ThreadLocalRandom.current().nextLong(from, until)
}
