package com.miui.personalassistant.travelservice.item

import android.widget.ImageView
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

/**
 * Looks the icon up on every call, and throws if the item layout has no R.id.iv_edit view.
 */
fun getEditIcon(holder: ItemViewHolder): ImageView {
    return holder.itemView.findViewById(R.id.iv_edit)
}
