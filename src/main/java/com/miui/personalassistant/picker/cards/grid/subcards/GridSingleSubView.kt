/*
 * A frame layout that, once inflated, exposes its widget container and small banner container
 * children; either reference stays null if that id is not among its children.
 */
package com.miui.personalassistant.picker.cards.grid.subcards

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.miui.personalassistant.R

class GridSingleSubView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var widgetContainer: View? = null
    var smallBannerContainer: View? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        widgetContainer = findViewById(R.id.widget_container)
        smallBannerContainer =
            findViewById(R.id.small_banner_container)
    }
}
