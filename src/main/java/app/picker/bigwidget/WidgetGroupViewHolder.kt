/*
 * Large widget card holder that gives its preview fixed nested dimensions. onViewHolderCreated
 * reads the margin, width and height from resources, and updatePreviewSize applies them to the
 * container, the preview layout and image, and the text caps.
 */
package app.picker.bigwidget

import android.view.View
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.ViewUtils2

class WidgetGroupViewHolder(itemView: View) : LargeWidgetCardDelegate(itemView) {
    override fun onViewHolderCreated(itemView: View) {
        super.onViewHolderCreated(itemView)
        layoutMargin = context.resources.getDimensionPixelSize(R.dimen.pa_picker_card_app_layout_margin_12)
        nestedWidth = context.resources.getDimensionPixelSize(R.dimen.pa_widget_size_type_42_nested_width)
        nestedHeight = context.resources.getDimensionPixelSize(R.dimen.pa_widget_size_type_42_nested_height)
    }

    private var layoutMargin = 0
    private var nestedWidth = 0
    private var nestedHeight = 0

    override fun updatePreviewSize() {
        ViewUtils2.setMarginPixels(widgetContainer, layoutMargin, 0, layoutMargin, 0)
        // The card width follows its content, while the title and replacement text are capped at
        // the nested width.
        itemView.layoutParams?.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        ViewUtils2.setSizePixels(nestedWidth, nestedHeight, previewImageLayout)
        ViewUtils2.setSizePixels(nestedWidth, nestedHeight, previewImage)
        title.maxWidth = nestedWidth
        replaceText.maxWidth = nestedWidth
    }
}
