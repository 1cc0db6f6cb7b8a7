package app.picker.card2

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.utils.ViewUtil
import widget.util.getNestedWidgetSize

/**
 * The small widget delegate of a widget shown inside a parent card: the preview takes the nested
 * sizes and radii of the parent's size type.
 */
class ParentCardWidgetDelegate(view: View) : SmallWidgetCardWidgetDelegate(view) {
    private var radius = 0
    private var nestedRadius = 0

    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        radius = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_preview_radius)
        nestedRadius =
            context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_small_widget_nested_preview_radius)
    }

    /**
     * Style 1 uses the normal radius; styles 5 and 6 the nested radius when the card has a parent
     * card; every other style 0.
     */
    override fun getPreviewStyle(): Int = when (widgetEntity?.originStyle ?: -1) {
        1 -> radius
        5, 6 -> if ((getItemData() as Card?)?.parentCard != null) nestedRadius else radius
        else -> 0
    }

    /** Styles 1, 5 and 6 share the style 1 shadow size; every other style uses -1. */
    override fun updatePreviewSize(originStyle: Int) {
        val imageSize = getNestedWidgetSize(this, originStyle)
        val shadowSize = getNestedWidgetSize(this, if (originStyle == 1 || originStyle == 5 || originStyle == 6) 1 else -1)
        ViewUtil.setSizePixels(imageSize.first, imageSize.second, previewImage)
        ViewUtil.setSizePixels(shadowSize.first, shadowSize.second, shadowLayout)
        title.maxWidth = shadowSize.first
        replaceText.maxWidth = shadowSize.first
        ViewUtil.setMarginsRes(
            widgetContainer,
            R.dimen.pa_picker_card_app_layout_margin_12,
            R.dimen.dp_0,
            R.dimen.pa_picker_card_app_layout_margin_12,
            R.dimen.dp_0
        )
    }
}
