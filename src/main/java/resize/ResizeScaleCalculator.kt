package resize

import kotlin.math.min

/**
 * The scale a MaML widget is drawn at so that its design fits a view. A widget of spanX x spanY
 * cells is designed on a 1080 px wide canvas of four columns, so each cell is [DESIGN_CELL_PX]
 * square; the scale is the smaller of the width and height ratios, capped at maxScale when that is
 * above 0. Spans or sizes that are not positive give 0 (no resize).
 */
object ResizeScaleCalculator {
    const val DESIGN_CELL_PX = 270

    @JvmStatic
    fun calculate(spanX: Int, spanY: Int, width: Int, height: Int, maxScale: Float): Float {
        if (spanX <= 0 || spanY <= 0 || width <= 0 || height <= 0) return 0f
        val scale = min(width.toFloat() / (spanX * DESIGN_CELL_PX), height.toFloat() / (spanY * DESIGN_CELL_PX))
        return if (maxScale > 0f) min(scale, maxScale) else scale
    }
}
