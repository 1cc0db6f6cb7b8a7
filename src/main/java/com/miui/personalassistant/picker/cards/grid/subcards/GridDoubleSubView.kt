/*
 * A linear container that holds two GridSingleSubView children and sets the first child's end
 * margin according to what kind of content it shows. The child references and both margin sizes
 * are read in onFinishInflate. updateFirstItemMargin must therefore run only after inflation. In
 * horizontal orientation, isWidgetMargin chooses which of the two margins it applies.
 */
package com.miui.personalassistant.picker.cards.grid.subcards

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.miui.personalassistant.R

class GridDoubleSubView : LinearLayoutCompat {

    lateinit var firstSingleItem: GridSingleSubView
    lateinit var lastSingleItem: GridSingleSubView

    private var widgetMarginEnd: Int = 0
    private var bannerMarginEnd: Int = 0
    /**
     * True picks the widget margin and false the banner margin; updateFirstItemMargin is the only
     * reader.
     */
    var isWidgetMargin: Boolean = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet? , defStyleAttr: Int) :
            super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()
        firstSingleItem = findViewById<GridSingleSubView>(R.id.grid_double_first_single_item)!!
        lastSingleItem = findViewById<GridSingleSubView>(R.id.grid_double_last_single_item)!!

        val resources = context.resources
        widgetMarginEnd = resources.getDimensionPixelOffset(
            R.dimen.pa_picker_card_grid_double_item_widget_margin_end
        )
        bannerMarginEnd = resources.getDimensionPixelOffset(
            R.dimen.pa_picker_card_grid_double_item_banner_margin_end
        )
    }

    fun updateFirstItemMargin() {
        // In vertical orientation the first child's margin is left as it is.
        if (orientation == VERTICAL) return
        val firstItem = firstSingleItem.layoutParams as ViewGroup.MarginLayoutParams
        firstItem.marginEnd = if (isWidgetMargin) widgetMarginEnd else bannerMarginEnd
        // Assigning layoutParams again makes the view request a new layout, so the changed margin
        // takes effect.
        firstSingleItem.layoutParams = firstItem
    }
}
