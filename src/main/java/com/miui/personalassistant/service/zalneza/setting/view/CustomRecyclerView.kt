package com.miui.personalassistant.service.zalneza.setting.view

import android.content.Context
import android.util.AttributeSet
import miuix.recyclerview.widget.RecyclerView

/**
 * RecyclerView that measures its height against a very large AT_MOST bound instead of the parent's height.
 */
class CustomRecyclerView : RecyclerView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // Int.MAX_VALUE shr 2 fits in the 30-bit size field of a MeasureSpec. This lets the list
        // report its full content height.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
