/*
 * Creates and binds the rows of the filter list. Inflation picks one of two layouts depending on
 * whether the context is in the replace-widget case. Binding fills the icon, name and
 * accessibility label, and a day/night change re-resolves background, text colour and arrow from
 * the context. itemBackgroundRes and itemLayoutRes are open so subclasses can swap resources, and
 * the methods here read them instead of fixed ids.
 */
package com.miui.personalassistant.picker.business.filter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.image.ImageUtil
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.PickerFilterListContentItem
import com.miui.personalassistant.picker.business.filter.isReplaceWidget
import com.miui.personalassistant.picker.views.filter.FilterPopItemIconView
import com.miui.personalassistant.utils.ViewUtil
import app.picker.filter.ItemHelper

open class PickerFilterItemHelper : ItemHelper<PickerFilterListContentItem>() {

    override fun onCreateItemView(
        viewType: Int,
        parent: ViewGroup,
        inflater: LayoutInflater
    ): View {
        // Passing parent with attachToRoot false gives the view its layout params while leaving
        // the adding to the caller.
        return inflater.inflate(itemLayoutRes(parent.context), parent, false)
    }

    open fun itemBackgroundRes(context: Context): Int {
        return R.drawable.pa_filter_item_bg
    }

    open fun itemLayoutRes(context: Context): Int {
        return if (isReplaceWidget(context)) {
            R.layout.pa_replace_widget_item_view
        } else {
            R.layout.pa_filter_item_view
        }
    }

    override fun onDayNightModeChange(itemView: View) {
        itemView.background =
            ContextCompat.getDrawable(itemView.context, itemBackgroundRes(itemView.context))
        // The text lookup is nullable, so a layout without it skips the colour change, unlike the
        // bind, which requires the text view.
        itemView.findViewById<TextView?>(R.id.pa_filter_item_text)?.apply {
            setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    R.color.pa_text_color_light_black_80_night_white_90
                )
            )
        }
        val ivArrow = itemView.findViewById<ImageView?>(R.id.pa_filter_item_arrow)
        ViewUtil.setImageResourceAndRtl(
            ivArrow,
            R.drawable.pa_filter_item_arrow_icon
        )
    }

    override fun onBindItemData(
        position: Int,
        copySelectedPosition: Int,
        data: PickerFilterListContentItem,
        itemView: View
    ) {
        val icon = itemView.findViewById<View>(R.id.pa_filter_item_icon) as FilterPopItemIconView
        // An icon wins over a colour: with both set, the image is loaded and the colour ignored;
        // with neither, the view is GONE.
        if (data.icon.isNullOrEmpty() && data.color.isNullOrEmpty()) {
            icon.visibility = View.GONE
        } else {
            icon.visibility = View.VISIBLE
            if (!data.icon.isNullOrEmpty()) {
                ImageUtil.loadIntoTargetDefaults(
                    itemView.context.resources.getDimensionPixelSize(R.dimen.dp_4),
                    R.drawable.pa_picker_ic_preview_loadingholder_icon,
                    8,
                    icon,
                    data.icon
                )
            } else {
                // Reached only when the icon is empty, so color is non-empty here; invalidate
                // makes the new colour draw.
                icon.color = data.color!!
                icon.invalidate()
            }
        }

        itemView.requireViewById<TextView>(R.id.pa_filter_item_text).apply {
            text = data.name
            this.contentDescription = String.format(
                itemView.context.getString(R.string.pa_filter_accessibility_filter_item),
                data.name
            )
        }
    }
}
