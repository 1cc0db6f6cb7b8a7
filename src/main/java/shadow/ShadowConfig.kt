package shadow

/**
 * A view's drop shadow: its color, vertical offset and blur radius (in dp), as handed to the
 * platform shadow of a floating card.
 */
data class ShadowConfig(
    val color: Int,
    val offsetY: Float,
    val radius: Float,
) {
    companion object {
        /** A soft shadow below the view: 10% black, 4dp down, 12dp blur. */
        @JvmField
        val DEFAULT = ShadowConfig(0x1A000000, 4f, 12f)
    }
}
