/*
 * Supplies the layout, holder and binding for the rows of the filter popup. The layout depends on
 * whether the context is in the replace-widget case, and createItemHolder wraps each inflated row.
 * onBindItem styles a row as selected or unselected, then sets its name and icon. Icon handling
 * follows the same rule as the list items: an icon beats a colour, and with neither the icon view
 * is hidden.
 */
package com.miui.personalassistant.picker.business.filter.adapter

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerFilterListContentItem
import com.miui.personalassistant.picker.business.filter.isReplaceWidget
import filter.FilterWindowHelper
import widget.util.hideGone
import widget.util.showVisible

class PickerFilterPopupWindowHelper : FilterWindowHelper<PickerFilterListContentItem, PickerFilterPopupViewHolder> {
    override fun itemLayoutRes(context: Context): Int {
        return if (isReplaceWidget(context)) {
            R.layout.pa_replace_widget_pop_item_view
        } else {
            R.layout.pa_filter_pop_item_view
        }
    }

    override fun createItemHolder(itemView: View): PickerFilterPopupViewHolder {
        return PickerFilterPopupViewHolder(itemView)
    }

    override fun onBindItem(
        position: Int,
        selectedPosition: Int,
        data: PickerFilterListContentItem,
        viewHolder: PickerFilterPopupViewHolder
    ) {
        // Both branches set mark visibility, background, foreground, text colour and label, so a
        // recycled row keeps none of its previous state. The selected row gets no background and
        // no press foreground.
        if (position == selectedPosition) {
            viewHolder.mSelectIcon.visibility = View.VISIBLE
            viewHolder.itemView.background = null
            viewHolder.itemView.foreground = null
            viewHolder.mText.setTextColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    com.miui.personalassistant.R.color.pa_common_blue
                )
            )

            viewHolder.itemView.contentDescription = String.format(
                viewHolder.itemView.context.getString(com.miui.personalassistant.R.string.pa_filter_accessibility_filter_popup_item_selected),
                data.name
            )
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            viewHolder.mSelectIcon.visibility = View.INVISIBLE
            viewHolder.itemView.background = ContextCompat.getDrawable(
                viewHolder.itemView.context,
                R.drawable.pa_filter_pop_item_unselect_bg
            )
            // The foreground drawable gives unselected rows their press feedback.
            viewHolder.itemView.foreground = ContextCompat.getDrawable(
                viewHolder.itemView.context,
                R.drawable.pa_filter_pop_item_press_fg
            )
            viewHolder.mText.setTextColor(
                ContextCompat.getColor(
                    viewHolder.itemView.context,
                    com.miui.personalassistant.R.color.pa_text_color_light_black_100_night_white_90
                )
            )

            // The label is formatted from a string resource with the name and differs from the
            // selected one, so screen readers announce the state.
            viewHolder.itemView.contentDescription = String.format(
                viewHolder.itemView.context.getString(com.miui.personalassistant.R.string.pa_filter_accessibility_filter_popup_item_unselected),
                data.name
            )
        }
        viewHolder.mText.text = data.name

        // An empty string counts the same as null for both icon and color.
        if (data.icon.isNullOrEmpty() && data.color.isNullOrEmpty()) {
            viewHolder.mIconView.hideGone()
        } else {
            viewHolder.mIconView.showVisible()
            if (!data.icon.isNullOrEmpty()) {
                ImageUtil.loadIntoTargetDefaults(
                    viewHolder.itemView.context.resources.getDimensionPixelSize(com.miui.personalassistant.R.dimen.dp_4),
                    com.miui.personalassistant.R.drawable.pa_picker_ic_preview_loadingholder_icon,
                    8,
                    viewHolder.mIconView,
                    data.icon
                )
            } else {
                // Only reached when the icon is empty, so color is non-empty; invalidate redraws
                // the view with it.
                viewHolder.mIconView.color = data.color!!
                viewHolder.mIconView.invalidate()
            }
        }
    }
}
