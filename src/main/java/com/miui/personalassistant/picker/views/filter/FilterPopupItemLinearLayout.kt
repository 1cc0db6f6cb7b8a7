/*
 * A LinearLayout for filter popup items that measures as usual, then forces its width to a fixed
 * dimension resource.
 */
package com.miui.personalassistant.picker.views.filter

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.miui.personalassistant.R

class FilterPopupItemLinearLayout @JvmOverloads constructor(context: Context,
                                                            attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Runs after super.onMeasure so measuredHeight is set; the width from widthMeasureSpec is
        // discarded, so the parent's constraints do not change it.
        setMeasuredDimension(resources.getDimensionPixelOffset(R.dimen.pa_filter_pop_item_width), measuredHeight)
    }
}
