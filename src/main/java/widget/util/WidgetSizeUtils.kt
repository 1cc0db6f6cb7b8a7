/*
 * Gives widget sizes in pixels as (width, height) pairs. Nested sizes come from fixed dimension
 * resources chosen by type code. Picker sizes are passed on to GridSizeUtils. Both take their
 * context from the BaseCardWidgetDelegate.
 */
package widget.util

import app.picker.card2.BaseCardWidgetDelegate

import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.GridSizeUtils

/**
 * Type codes 1, 2, 5 and 6 select the resource pairs named 22, 42, 12 and 21. For example, type 2
 * reads pa_widget_size_type_42_nested_width and its height pair. getDimensionPixelOffset truncates
 * rather than rounds.
 */
fun getNestedWidgetSize(view: BaseCardWidgetDelegate, type: Int): Pair<Int, Int> {
    val context = view.context
    val width: Int
    val height: Int
    when (type) {
        1 -> {
            width =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_nested_width)
            height =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_22_nested_height)
        }

        2 -> {
            width =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_nested_width)
            height =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_42_nested_height)
        }

        5 -> {
            width =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_12_nested_width)
            height =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_12_nested_height)
        }

        6 -> {
            width =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_nested_width)
            height =
                context.getResources().getDimensionPixelOffset(R.dimen.pa_widget_size_type_21_nested_height)
        }

        else -> {
            // Any other code, e.g. 3, returns (0, 0).
            width = 0
            height = 0
        }
    }
    return Pair(width, height)
}

/**
 * Returns GridSizeUtils' pair unchanged, passing the delegate's context, type and isSmartIsland.
 */
fun getPickerWidgetSize(
    delegate: BaseCardWidgetDelegate,
    type: Int,
    isSmartIsland: Boolean
): Pair<Int, Int> {
    return GridSizeUtils.getGridSize(
        delegate.context,
        type,
        isSmartIsland
    )
}
