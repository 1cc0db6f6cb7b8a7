/*
 * A view that always measures exactly one pixel square, whatever constraints its parent passes in.
 */
package com.miui.personalassistant.homepage.shortcut

import android.content.Context
import android.view.View

class A11ySentinelView(context: Context) : View(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(1, 1)
    }
}
