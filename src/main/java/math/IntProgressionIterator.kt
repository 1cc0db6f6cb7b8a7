/*
 * Walks an arithmetic progression from first to last by step, counting down when step is negative.
 */
package math

import java.util.NoSuchElementException

class IntProgressionIterator
/**
 * Creates IntProgressionIterator for the given first, last and step values.
 */
(first: Int, last: Int, val step: Int) : IntIterator() {
    val finalElement: Int = last
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    var next: Int = if (hasNext) first else finalElement

    override fun hasNext(): Boolean = hasNext

    override fun nextInt(): Int {
        val value = next
        // Ends on reaching last exactly: for example, 1, 7, 3 yields 1, 4, 7. An empty progression
        // throws at once.
        if (value == finalElement) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
