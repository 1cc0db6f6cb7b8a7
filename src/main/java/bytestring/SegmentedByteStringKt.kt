/*
 * Finds which segment of an okio SegmentedByteString holds a byte offset by binary-searching the
 * cumulative sizes in its directory. The suppression lets this code read okio's internal directory
 * and segments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package bytestring

import okio.SegmentedByteString

internal fun SegmentedByteString.segmentIndex(offset: Int): Int {
    val directory = directory

    // directory 中存放各段的累计大小，故查找 offset + 1
    val value = offset + 1
    var low = 0
    var high = segments.size - 1
    var index: Int
    while (true) {
        if (low > high) {
            index = -low - 1
            break
        }
        index = (low + high) ushr 1
        val midValue = directory[index]
        if (midValue < value) {
            low = index + 1
        } else if (midValue > value) {
            high = index - 1
        } else {
            break
        }
    }
    // A miss returns the insertion point. For example, with sizes ending at 4 and 10, offset 4
    // searches for 5, misses, and yields segment 1.
    if (index >= 0) return index else return index.inv()
}
