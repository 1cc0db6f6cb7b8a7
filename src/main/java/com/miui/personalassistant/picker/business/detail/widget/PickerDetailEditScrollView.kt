/*
 * A NestedScrollView that turns on nested scrolling and fills its viewport, so short content is
 * still stretched to the view's full height.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.content.Context
import android.util.AttributeSet

import androidx.core.widget.NestedScrollView

/**
 * 提供纵向跟手操作的滚动view
 *
 */
class PickerDetailEditScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : NestedScrollView(context, attrs) {

    init {
        isNestedScrollingEnabled = true
        isFillViewport = true
    }
}
