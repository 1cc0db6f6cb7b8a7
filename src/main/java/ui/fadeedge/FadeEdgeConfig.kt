/*
 * Groups three integer values, a padding and two offsets, for the fade-edge effect.
 */
package ui.fadeedge

data class FadeEdgeConfig(
    val padding: Int,
    val maxScrollOffset: Int,
    val layoutOffset: Int
)
