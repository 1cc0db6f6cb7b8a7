package com.miui.personalassistant.travelservice.travellist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.miui.personalassistant.R

/**
 * The views of a trip row (layout pa_item_travel_card).
 */
class TravelCardBinding(override val root: View) : ItemBinding {
    val cardLayout: View = root.findViewById<View>(R.id.layout_card)!!
    val checkBox: CompoundButton = root.findViewById<CompoundButton>(R.id.cb_selected)!!
    val selectArrivalLayout: View = root.findViewById<View>(R.id.layout_select_arrival)!!
    val arrivalLayout: View = root.findViewById<View>(R.id.select_arrival_arrow_layout)!!
    val arrivalArrow: ImageView = root.findViewById<ImageView>(R.id.iv_select_arrival_arrow)!!
    val tvArrivalTime: TextView = root.findViewById<TextView>(R.id.tv_arrival_time)!!
    val tvArrivalStation: TextView = root.findViewById<TextView>(R.id.tv_arrival_station)!!
    val tvTravelDays: TextView = root.findViewById<TextView>(R.id.tv_arrival_crossday)!!

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): TravelCardBinding =
            TravelCardBinding(inflater.inflate(R.layout.pa_item_travel_card, parent, attachToParent))
    }
}
