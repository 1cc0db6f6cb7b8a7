/*
 * Finds the edit icon in a card's item view; the !! throws if the layout lacks it.
 */
package com.miui.personalassistant.travelservice.item

import android.widget.ImageView
import com.miui.personalassistant.R
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder

fun getEditIcon(holder: ItemViewHolder): ImageView =
    holder.itemView.findViewById<ImageView>(R.id.iv_edit)!!
