/*
 * Hosts one quick-function cell through IncludeHost. onAttach looks up the icon, badge and title
 * views, reads the icon corner radius dimension once and applies it. applyCornerRadius later
 * reapplies that stored radius, so it needs onAttach to have run first.
 */
package app.picker.card

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.content.WidgetContentEntity
import com.miui.personalassistant.views.PickerImageView
import miuix.smooth.c_2
import view.include.IncludeHost

class QuickFunctionViewHolder : IncludeHost() {
    lateinit var icon: PickerImageView
    lateinit var xspaceBadge: ImageView
    lateinit var title: TextView

    @JvmField
    var content: WidgetContentEntity? = null
    /**
     * Holds the radius in pixels; it stays 0 until onAttach reads the dimension.
     */
    var iconCornerRadius = 0
    override fun onAttach(view: View?) {
        icon = findView(R.id.pa_picker_card_quick_function_cell_icon) as PickerImageView
        xspaceBadge = findView(R.id.pa_picker_card_quick_function_cell_xspace_badge) as ImageView
        title = findView(R.id.pa_picker_card_quick_function_cell_title) as TextView
        iconCornerRadius =
            icon.resources.getDimensionPixelSize(R.dimen.pa_picker_quick_function_icon_radius)
        icon.setCornerRadius(iconCornerRadius.toFloat())
        c_2.b(icon, true)
    }

    /**
     * Re-applies the icon radius read at attach on each bind; the view type (the card's only one,
     * QuickFunctionCard.DEFAULT_INDEX) shares that radius.
     */
    fun applyCornerRadius(viewType: Int) {
        icon.setCornerRadius(iconCornerRadius.toFloat())
    }
}
