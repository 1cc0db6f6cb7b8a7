/*
 * Joins strings in order, skipping null and empty ones; with no arguments it returns an empty
 * string.
 */
package gamerank

object StringConcat {
    fun concat(vararg strings: String?): String {
        val builder = StringBuilder()
        for (string in strings) {
            if (!string.isNullOrEmpty()) builder.append(string)
        }
        return builder.toString()
    }
}
