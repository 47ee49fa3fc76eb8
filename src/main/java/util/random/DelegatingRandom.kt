/*
 * Adapts a java.util.Random to Kotlin's Random API, and a subclass supplies the generator through
 * random. Each override forwards directly to it.
 */
package util.random

import kotlin.random.Random

internal abstract class DelegatingRandom : Random() {

    internal abstract val random: java.util.Random

    /**
     * Keeps only the top bitCount bits of a 32-bit value. For example, bitCount 8 gives a value
     * from 0 to 255.
     */
    override fun nextBits(bitCount: Int): Int =
            random.nextInt().takeUpperBits(bitCount)

    override fun nextBoolean(): Boolean = random.nextBoolean()

    override fun nextBytes(array: ByteArray): ByteArray {
        random.nextBytes(array)
        return array
    }

    override fun nextDouble(): Double = random.nextDouble()

    override fun nextFloat(): Float = random.nextFloat()

    override fun nextInt(): Int = random.nextInt()

    override fun nextLong(): Long = random.nextLong()

    override fun nextInt(until: Int): Int = random.nextInt(until)
}
