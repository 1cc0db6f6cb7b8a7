package theme

/**
 * App-wide theme and startup constants.
 */
object ThemeConstants {
    /**
     * The daily scheduled work (daily check, stock update) is set up at startup.
     */
    @JvmField
    val enabled: Boolean = true

    /**
     * The theme that activities apply when none is asked for (0: the activity's own).
     */
    const val DEFAULT_THEME: Int = 0
}
