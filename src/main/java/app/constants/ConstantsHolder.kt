package app.constants

/**
 * Process-wide settings read by the rear-screen code: the id of the rear display, once known
 * (0 until then; readers then take display 1).
 */
object ConstantsHolder {
    @JvmField
    @Volatile
    var defaultDisplayId: Int = 0
}
