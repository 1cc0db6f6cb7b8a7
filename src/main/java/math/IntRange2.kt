package math

class IntRange2(first: Int, endInclusive: Int, step: Int)
    : IntProgression2(first, endInclusive, step) {

    /** Checks whether the range is empty. */
    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, so 5..2 equals EMPTY (1..0). Step is not
     * compared.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange2 && (isEmpty() && other.isEmpty() ||first == other.first && last == other.last)

    /**
     * All empty ranges share hash -1, which matches equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"


    companion object {
        /** An empty range of values of type Int. */
        val EMPTY: IntRange2 = IntRange2(1, 0, 1)
    }
}
