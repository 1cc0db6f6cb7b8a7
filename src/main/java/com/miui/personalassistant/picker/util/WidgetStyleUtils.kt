package com.miui.personalassistant.picker.util

import com.miui.personalassistant.picker.core.bean.consts.CardSpan
import com.miui.personalassistant.widget.entity.ItemInfo

/**
 * A widget's style is its span type (CardSpan): the pair of columns and rows it takes.
 */
object WidgetStyleUtils {

    /** The span type of a widget [spanX] columns wide and [spanY] rows high; SPAN_INVALID if none. */
    @JvmStatic
    fun getStyleFromSpan(spanX: Int, spanY: Int): Int = when (spanX to spanY) {
        1 to 1 -> CardSpan.SPAN_TYPE_11
        1 to 2 -> CardSpan.SPAN_TYPE_12
        2 to 1 -> CardSpan.SPAN_TYPE_21
        2 to 2 -> CardSpan.SPAN_TYPE_22
        2 to 3 -> CardSpan.SPAN_TYPE_23
        4 to 1 -> CardSpan.SPAN_TYPE_41
        4 to 2 -> CardSpan.SPAN_TYPE_42
        4 to 4 -> CardSpan.SPAN_TYPE_44
        8 to 4 -> CardSpan.SPAN_TYPE_84
        else -> CardSpan.SPAN_INVALID
    }

    /** Gives [itemInfo] the span of [style]; an invalid style leaves it as it is. */
    @JvmStatic
    fun applyStyle(itemInfo: ItemInfo?, style: Int) {
        if (itemInfo == null || style == CardSpan.SPAN_INVALID) return
        val (spanX, spanY) = GridSizeUtils.spanOf(style)
        itemInfo.spanX = spanX
        itemInfo.spanY = spanY
    }
}
