/*
 * An ImageView whose size is fixed by the grid, ignoring both the measure specs from its parent
 * and the size of any image it holds.
 */
package com.miui.personalassistant.picker.business.detail.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.miui.personalassistant.picker.util.GridSizeUtils
import kotlin.jvm.JvmOverloads

@SuppressLint("AppCompatCustomView")
class PickerDetailErrorTipView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ImageView(context, attrs) {

    private val mDefaultCardType = 1

    // Sizes the view exactly to the grid size of the default card type.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are never read; width and height come from the first and second
        // values GridSizeUtils returns for card type 1.
        val gridSize = GridSizeUtils.getGridSize(context, mDefaultCardType, false, true, 12)
        val width = MeasureSpec.makeMeasureSpec(gridSize.first, MeasureSpec.EXACTLY)
        val height = MeasureSpec.makeMeasureSpec(gridSize.second, MeasureSpec.EXACTLY)
        super.onMeasure(width, height)
    }
}
