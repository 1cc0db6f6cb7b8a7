/*
 * Bundles depth-scale and rubber-band tuning; stack speed defaults to 1.0.
 */
package stack.expand

data class GalleryScrollConfig(
    val stackSpeed: Float = 1.0f,
    val depthScaleMin: Float,
    val depthScaleDecayZ: Float,
    val rubberBandFactor: Float
)
