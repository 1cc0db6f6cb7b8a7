/*
 * Bundles the root view of one travel card with references to its child views: the icon, check
 * box, travel number, departure and arrival times and stations, cross-day label, update arrow,
 * arrival picker and data source label. Code that fills the card can reach each widget through a
 * named property.
 */
package com.norsabex.flightsdk.item

import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Holds only the references the caller passes in and neither inflates nor finds views. Every
 * property is non-null, so each view must exist before construction. As a data class, its equals,
 * hashCode and copy cover all eighteen properties.
 */
data class ItemViewHolder(val itemView: View,
                          val cardLayout: RelativeLayout,
                          val travelTypeIconView: ImageView,
                          val checkView: CheckBox,
                          val travelInfoLayout: LinearLayout,
                          val travelNumberView: TextView,
                          val travelActualInfoLayout: ConstraintLayout,
                          val travelDepartureTimeView: TextView,
                          val travelDepartureStationView: TextView,
                          val travelArrivalTimeView: TextView,
                          val travelArrivalCrossDayView: TextView,
                          val travelArrivalStationView: TextView,
                          val travelArrivalUpdateArrowLayout: FrameLayout,
                          val travelArrivalUpdateArrow: ImageView,
                          val travelSelectArrivalLayout: LinearLayout,
                          val travelSelectArrivalTextView: TextView,
                          val travelSelectArrivalImageView: ImageView,
                          val travelDataSourceView: TextView)
