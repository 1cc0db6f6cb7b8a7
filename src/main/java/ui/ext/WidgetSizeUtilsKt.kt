package ui.ext

import app.picker.bigwidget.RegularWidgetViewHolder
import app.picker.bigwidget.WidgetPreviewViewHolder
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.WidgetSizeUtils

/**
 * 根据父widget尺寸类型获取嵌套widget的宽高.
 *
 * @param size 父widget尺寸类型
 * @return 嵌套的widget大小, 其他类型时为 0
 */
fun getWidgetNestedSize(holder: WidgetPreviewViewHolder, size: Int): Pair<Int, Int> {
    val context = holder.context
    var nestedHeight = 0
    var nestedWidth = 0
    // Sizes 6, 5, 1 and 2 read the type_21, type_12, type_22 and type_42 nested dimens. Any other
    // size leaves both values at 0.
    when (size) {
        6 -> {
            nestedWidth = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_21_nested_width)
            nestedHeight = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_21_nested_height)
        }
        5 -> {
            nestedWidth = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_12_nested_width)
            nestedHeight = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_12_nested_height)
        }
        1 -> {
            nestedWidth = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_22_nested_width)
            nestedHeight = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_22_nested_height)
        }
        2 -> {
            nestedWidth = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_42_nested_width)
            nestedHeight = context.resources.getDimensionPixelOffset(
                R.dimen.pa_widget_size_type_42_nested_height)
        }
    }
    // Width comes first in the pair and height second.
    return nestedWidth to nestedHeight
}

fun RegularWidgetViewHolder.getPickerCardSize(sizeType: Int, isEasy: Boolean) =
    WidgetSizeUtils.getWidgetSizePair(this.getContext(), sizeType, isEasy)
