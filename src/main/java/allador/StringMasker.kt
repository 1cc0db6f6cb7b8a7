package allador

object StringMasker {

    /**
     * Replaces every character of [origin] with '*', except the first [start]
     * characters and the last [end] characters.
     */
    @JvmStatic
    fun mask(start: Int, end: Int, origin: String): String {
        val len = origin.length
        val result = StringBuilder(len)
        for (i in 0 until len) {
            // For example, mask(1, 2, "abcdef") gives "a***ef". When start + end >= length,
            // nothing is masked.
            val c = if (i >= start && i <= len - 1 - end) '*' else origin[i]
            result.append(c)
        }
        return result.toString()
    }
}
