package com.miui.personalassistant.picker.util

import android.content.Context
import android.content.res.Configuration
import com.miui.personalassistant.picker.core.bean.consts.CardSpan

/**
 * Sizes of widget cards on the home page grid (four square cells a row) and in the picker's
 * previews, in pixels. The layout flags say where the cards are shown: the picker's inner (narrow)
 * layout, a wide screen, a preview while editing, the folded or normal screen.
 */
object GridSizeUtils {

    private const val COLUMNS = 4
    /** Margin on each side of the grid, in dp; the inner layout keeps a narrower one. */
    private const val OUTER_MARGIN_DP = 16f
    private const val INNER_MARGIN_DP = 28f
    /** Gap between two cells, in dp. */
    private const val CELL_GAP_DP = 12f

    @JvmField var isInnerLayout = false
    @JvmField var isWideLayout = false
    @JvmField var useOuterMargin = false
    @JvmField var isPreviewMode = false
    @JvmField var isNormalScreen = true
    @JvmField var isPickerVisible = false

    /** Columns and rows a span type takes. */
    @JvmStatic
    fun spanOf(spanType: Int): Pair<Int, Int> = when (spanType) {
        CardSpan.SPAN_TYPE_11, CardSpan.PAD_SPAN_TYPE_11 -> 1 to 1
        CardSpan.SPAN_TYPE_12, CardSpan.PAD_SPAN_TYPE_12 -> 1 to 2
        CardSpan.SPAN_TYPE_21, CardSpan.PAD_SPAN_TYPE_21 -> 2 to 1
        CardSpan.SPAN_TYPE_22, CardSpan.PAD_SPAN_TYPE_22 -> 2 to 2
        CardSpan.SPAN_TYPE_23 -> 2 to 3
        CardSpan.SPAN_TYPE_41 -> 4 to 1
        CardSpan.SPAN_TYPE_42, CardSpan.PAD_SPAN_TYPE_42 -> 4 to 2
        CardSpan.SPAN_TYPE_44 -> 4 to 4
        CardSpan.SPAN_TYPE_84 -> 8 to 4
        else -> 2 to 2
    }

    /** Width of one cell of the grid. */
    private fun cellSize(context: Context, isListCard: Boolean): Float {
        val metrics = context.resources.displayMetrics
        val density = metrics.density
        val margin = if ((isInnerLayout || isListCard) && !useOuterMargin) INNER_MARGIN_DP else OUTER_MARGIN_DP
        val gaps = (COLUMNS - 1) * CELL_GAP_DP * density
        val width = metrics.widthPixels - 2 * margin * density - gaps
        return width / COLUMNS
    }

    private fun spanLength(cell: Float, span: Int, context: Context): Int =
        (cell * span + (span - 1) * CELL_GAP_DP * context.resources.displayMetrics.density).toInt()

    /**
     * Width and height of a card of [spanType]; with [needRotation] in landscape the two swap.
     * A title of [showTitleNum] sp shown under a list card adds its line to the height.
     */
    @JvmStatic
    @JvmOverloads
    fun getGridSize(
        context: Context,
        spanType: Int,
        needRotation: Boolean = false,
        isListCard: Boolean = false,
        showTitleNum: Int = 0
    ): Pair<Int, Int> {
        val (spanX, spanY) = spanOf(spanType)
        val cell = cellSize(context, isListCard)
        var width = spanLength(cell, spanX, context)
        var height = spanLength(cell, spanY, context)
        if (isListCard && showTitleNum > 0) {
            height += (showTitleNum * context.resources.displayMetrics.scaledDensity).toInt()
        }
        val landscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        if (needRotation && landscape) {
            val t = width; width = height; height = t
        }
        return width to height
    }

    @JvmStatic
    fun calculateWidgetSize(
        context: Context,
        spanType: Int,
        needRotation: Boolean,
        isListCard: Boolean,
        showTitleNum: Int
    ): Pair<Int, Int> = getGridSize(context, spanType, needRotation, isListCard, showTitleNum)

    /**
     * A card [columnCount] cells wide and two rows high; a large preview is shown at the size of
     * the full-width card.
     */
    @JvmStatic
    fun computeSize(
        context: Context,
        columnCount: Int,
        isLargeWidgetPreview: Boolean,
        isDarkSize: Boolean,
        showTitleNum: Int
    ): Pair<Int, Int> {
        val columns = if (isLargeWidgetPreview) COLUMNS else columnCount.coerceIn(1, COLUMNS)
        val cell = cellSize(context, isDarkSize)
        var height = spanLength(cell, 2, context)
        if (showTitleNum > 0 && !isDarkSize) {
            height += (showTitleNum * context.resources.displayMetrics.scaledDensity).toInt()
        }
        return spanLength(cell, columns, context) to height
    }

    /** The size the edit page gives the card of span type [style]. */
    @JvmStatic
    fun getContainerSize(context: Context, style: Int): Pair<Int, Int> = getGridSize(context, style)
}
