package text

/**
 * Joins two parts into one text, as the callers' report sources and labels are built: a prefix (a
 * feature title, a product id) followed by its suffix. A null part adds nothing.
 */
object LikeUtils {
    @JvmStatic
    fun concat(prefix: Any?, suffix: Any?): String = (prefix?.toString() ?: "") + (suffix?.toString() ?: "")
}
