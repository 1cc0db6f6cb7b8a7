/*
 * Small widget preview holder that picks the preview radius and sizes from the widget's
 * originStyle. getPreviewStyle returns the radius for style 1, and for styles 5 and 6 the nested
 * radius only when the card has a parent card. Any other style returns 0, and so does a missing
 * entity, which maps to -1. updatePreviewSize sizes the image by the style itself. The shadow,
 * title and replacement text are sized by style 1 for styles 1, 5 and 6, and by -1 for the rest.
 */
package app.picker.bigwidget

import android.view.View
import app.picker.card2.SmallWidgetCardWidgetDelegate
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.RegularWidgetEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.ViewUtils2
import ui.ext.getWidgetNestedSize

class WidgetPreviewViewHolder(itemView: View) : SmallWidgetCardWidgetDelegate(itemView) {
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        radius = context.resources
            .getDimensionPixelSize(R.dimen.pa_picker_card_preview_radius)
        nestedRadius = context.resources
            .getDimensionPixelSize(R.dimen.pa_picker_card_small_widget_nested_preview_radius)
    }

    private var radius = 0
    private var nestedRadius = 0

    override fun getPreviewStyle(): Int {
            val content = widgetEntity
            when (content?.originStyle ?: -1) {
                1 -> return radius
                5, 6 -> {
                    val card = getItemData() as Card?
                    return if (card?.parentCard != null) nestedRadius else radius
                }
                else -> return 0
            }
    }

    override fun updatePreviewSize(originStyle: Int) {
        var size1: Pair<Int, Int>
        var size2: Pair<Int, Int>
        size1 = getWidgetNestedSize(this, originStyle)
        // Example: style 5 sizes the image as style 5 but the shadow and text caps as style 1.
        if (originStyle == 1 || originStyle == 5 || originStyle == 6) {
            size2 = getWidgetNestedSize(this, 1)
        } else {
            size2 = getWidgetNestedSize(this, -1)
        }
        ViewUtils2.setSizePixels(size1.first, size1.second, previewImage)
        ViewUtils2.setSizePixels(size2.first, size2.second, shadowLayout)
        title.maxWidth = size2.first
        replaceText.maxWidth = size2.first
        // Side margins come from the layout margin resource; top and bottom are set to zero.
        ViewUtils2.setMarginsRes(
            widgetContainer,
            R.dimen.pa_picker_card_app_layout_margin_12,
            com.miui.miuiwidget.R.dimen.dp_0,
            R.dimen.pa_picker_card_app_layout_margin_12,
            com.miui.miuiwidget.R.dimen.dp_0
        )
    }
}
