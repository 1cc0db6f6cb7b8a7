package app.floating2

/**
 * A container the floating title bar's mask controller clips by a ratio from 0 to 1.
 */
interface ClipContainer {
    fun setClipRatio(ratio: Float)
}
