/*
 * Groups the padding, scroll limit and layout offset for one stack edge.
 */
package stack.expand

data class FadeEdgeConfig(
    val padding: Int,
    val maxScrollOffset: Int,
    val layoutOffset: Int
)
