/*
 * Adapts ThreadLocalRandom to Kotlin's Random through AbstractPlatformRandom, which is not public,
 * hence the suppressed visibility errors. Each call fetches the calling thread's generator.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/*
 * 添加Random实现
 * */
class ThreadLocalRandomImpl : AbstractPlatformRandom() {

    /**
     * Read on every access, never cached, so a shared instance always uses the calling thread's
     * generator.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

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
