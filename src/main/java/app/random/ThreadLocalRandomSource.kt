/*
 * Adapts Java's ThreadLocalRandom to the Kotlin Random API. No generator is stored: impl and each
 * override fetch ThreadLocalRandom.current() on every call. One instance can therefore be shared
 * across threads while each thread draws from its own generator.
 */
package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

class ThreadLocalRandomSource: AbstractPlatformRandom() {

    /**
     * A getter and not a stored field, since a generator fetched on one thread belongs to that
     * thread.
     */
    override val impl: Random
        get() = ThreadLocalRandom.current()

    /**
     * Bounded calls go straight to ThreadLocalRandom's own bounded methods, which throw
     * IllegalArgumentException for a non-positive bound.
     */
    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * Throws IllegalArgumentException when from is not below until, as ThreadLocalRandom does.
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
