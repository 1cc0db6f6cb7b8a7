/*
 * Binary search over the first size elements of ascending int or long arrays, returning the match
 * index or, when absent, the inverted insertion point, plus shared empty arrays exposed as static
 * fields for Java callers.
 */
package collections

import kotlin.jvm.JvmField

object ArraySearch {

    @JvmField
    val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any?>(0)

    @JvmField
    val EMPTY_LONGS: LongArray = LongArray(0)

    @JvmField
    val EMPTY_INTS: IntArray = IntArray(0)

    @JvmStatic
    fun binarySearchInts(
        size: Int,
        index: Int,
        arr: IntArray
    ): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            // Using ushr 1 keeps the midpoint correct even if lo + hi overflows Int.
            val mid = ((lo + hi) ushr 1)
            val midVal = arr[mid]
            when {
                midVal < index -> lo = (mid + 1)
                midVal > index -> hi = (mid - 1)
                else -> return mid
            }
        }
        // Not found gives -(insertion point) - 1, always negative. For example, 5 in [1, 3, 7]
        // ends with lo = 2 and returns -3; size 0 returns -1.
        return lo.inv()
    }

    @JvmStatic
    fun binarySearchLongs(
        arr: LongArray,
        size: Int,
        index: Long
    ): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = ((lo + hi) ushr 1)
            val midVal = arr[mid]
            when {
                midVal < index -> lo = (mid + 1)
                midVal > index -> hi = (mid - 1)
                else -> return mid
            }
        }
        return lo.inv()
    }

}
