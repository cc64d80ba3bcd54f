/*
 * Adapts ThreadLocalRandom to Kotlin's Random by extending the stdlib's internal
 * AbstractPlatformRandom, which the suppressions make reachable. Each call fetches the calling
 * thread's generator, so one instance draws from per-thread generators.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package zenbenex

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

internal class JdkRandom : AbstractPlatformRandom() {
    /**
     * Read on every access rather than stored, so the generator always belongs to the current
     * thread.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double = ThreadLocalRandom.current().nextDouble(until)
    override fun nextInt(from: Int, until: Int): Int = ThreadLocalRandom.current().nextInt(from, until)
    override fun nextLong(until: Long): Long = ThreadLocalRandom.current().nextLong(until)
    override fun nextLong(from: Long, until: Long): Long = ThreadLocalRandom.current().nextLong(from, until)
}
