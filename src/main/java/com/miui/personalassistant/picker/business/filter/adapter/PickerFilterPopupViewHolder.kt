/*
 * Holds the icon, text and selection-mark views of one popup row, looked up once when the holder
 * is built; construction throws if the layout lacks any of them.
 */
package com.miui.personalassistant.picker.business.filter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.views.filter.FilterPopItemIconView
import app.picker.filter.ItemViewHolder2

class PickerFilterPopupViewHolder(itemView: View) : ItemViewHolder2(itemView) {

    val mIconView: FilterPopItemIconView = itemView.requireViewById(R.id.pa_filter_pop_item_icon)

    val mText: TextView = itemView.requireViewById(R.id.pa_filter_pop_item_text)

    val mSelectIcon: ImageView = itemView.requireViewById(R.id.pa_filter_pop_item_select_icon)
}
