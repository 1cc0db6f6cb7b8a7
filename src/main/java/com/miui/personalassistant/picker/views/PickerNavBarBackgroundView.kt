/*
 * Measures its width normally and sets its height to the navigation bar height from NavBarHelper,
 * whatever the height spec says.
 */
package com.miui.personalassistant.picker.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.miui.personalassistant.utils.NavBarHelper

class PickerNavBarBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, NavBarHelper.getInstance(context).getNavBarHeight(context))
    }
}
