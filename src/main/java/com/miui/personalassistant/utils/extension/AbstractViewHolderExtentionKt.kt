/*
 * Extension functions on AbstractViewHolder that read pixel dimensions from the holder's context
 * resources and return them as (width, height) pairs. The two banner lookups choose between an
 * inner and a regular dimension set based on PickerUtils.isInner. The nested lookup picks
 * dimensions by span code. The plain span lookup hands the whole calculation to
 * PickerUtils.getSize.
 */
package com.miui.personalassistant.utils.extension

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.PickerUtils
import s4.AbstractViewHolder

/**
 * Returns the big-banner (width, height) in pixels. getDimensionPixelSize rounds to whole pixels
 * and makes any nonzero dimension at least one pixel.
 */
fun AbstractViewHolder<*,*>.geBigBannerSize(): Pair<Int, Int> {
    var width: Int
    var height: Int
    if (PickerUtils.isInner) {
        width = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_width_inner)
        height = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_height_inner)
    } else {
        width = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_width)
        height = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_big_banner_height)
    }
    return Pair(width, height)
}

/**
 * Works like the big-banner lookup but reads the small-banner dimension set.
 */
fun AbstractViewHolder<*,*>.geSmallBannerSize(): Pair<Int, Int> {
    var width: Int
    var height: Int
    if (PickerUtils.isInner) {
        width = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width_inner)
        height = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height_inner)
    } else {
        width = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_width)
        height = this.context.getResources().getDimensionPixelSize(R.dimen.pa_picker_card_small_banner_height)
    }
    return Pair(width, height)
}

/**
 * Only span codes 1, 2, 5 and 6 have nested dimensions, and any other span returns (0, 0).
 * getDimensionPixelOffset truncates fractional pixels instead of rounding them.
 */
fun AbstractViewHolder<*,*>.getNestedSizeForSpan(span: Int): Pair<Int, Int> {
    var width = 0
    var height: Int = 0
    when (span) {
        1 -> {
            width = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_nested_width)
            height = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_nested_height)
        }

        2 -> {
            width = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_nested_width)
            height = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_nested_height)
        }

        5 -> {
            width = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_12_nested_width)
            height = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_12_nested_height)
        }

        6 -> {
            width = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_nested_width)
            height = this.context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_nested_height)
        }
    }
    return Pair(width, height)
}

/**
 * needPadding defaults to false and is passed unchanged to PickerUtils.getSize along with the
 * context and span.
 */
fun AbstractViewHolder<*,*>.getSizeForSpan(span: Int, needPadding: Boolean = false): Pair<Int, Int> {
    return PickerUtils.getSize(this.context, span, needPadding)
}
