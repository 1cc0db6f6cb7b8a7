/*
 * Binds a manual trip to its card and carries out edit and delete. The four lateinit fields hold
 * the card views, the owning item view, the trip data and the launcher. They are shared by this
 * binder and by the listeners that receive it. setEditMode switches the card between the check box
 * and the edit icon and changes which station views take clicks. delete removes the trip and
 * records an event, and the bind and size helpers fill texts and widths through the shared
 * provider.
 */
package com.miui.personalassistant.travelservice.item

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import app.track2.AnalyticsTracker

class ManualItemViewBinder : ExternalDeleteAchieve, ExternalEditAchieve {

    /**
     * Like container, wrapper and launcher, this is lateinit: each must be assigned before any
     * method reads it, or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var holder: ItemViewHolder

    lateinit var container: ManualItemView

    lateinit var wrapper: TravelDisplayWrapper

    lateinit var launcher: TravelCpBindUtil

    override fun setEditMode(editMode: Boolean) {
        // The field is stored first because updateEditVisibility reads it rather than taking a
        // parameter.
        this.editMode = editMode

        updateEditVisibility()

        wrapper.travelInfo.let { travelInfo ->
            val clickable = if (travelInfo is SmsTravelInfo && travelInfo.travelType == 2) {
                !editMode
            } else {
                false
            }

            holder.travelArrivalStationView.isClickable = clickable
            holder.travelArrivalUpdateArrowLayout.isClickable = clickable
            // The select-arrival layout depends on edit mode alone, whatever the trip type.
            holder.travelSelectArrivalLayout.isClickable = !editMode
        }
    }

    override fun clearCheck() {
        setChecked(false)
    }

    fun setChecked(checked: Boolean) {
        holder.checkView.isChecked = checked
    }

    /**
     * Renaming the JVM setter to updateEditMode avoids a clash with the overridden
     * setEditMode(Boolean), which would otherwise have the same JVM signature.
     */
    @set:JvmName("updateEditMode")
    var editMode: Boolean = false

    /**
     * The check box and the edit icon are always shown opposite each other: edit mode shows the
     * check box and hides the icon, and normal mode does the reverse.
     */
    fun updateEditVisibility() {
        holder.checkView.visibility =
            if (editMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
        getEditIcon(holder).visibility =
            if (editMode) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    val containerContext: Context
        get() = container.context

    /**
     * The trip is deleted before the event is recorded. The tracker value is only used as a gate:
     * if it is null, nothing is recorded, but the deletion still happens.
     */
    override fun delete() {
        Log.i(
            "Travel.ManualItemViewBinder",
            "delete travel item -> container = $container, position = ${container.layoutPosition}"
        )

        TravelDeleteHelper.deleteTravel(wrapper.travelInfo)

        wrapper.isFlight.let { isFlight ->
            AllaDorTracker.tracker?.let {
                AnalyticsTracker.track(
                    "delete_success",
                    "603.36.5.1.41705",
                    AllaDorTracker.buildStrokeTypeMap(isFlight)
                )
            }
        }
    }

    /**
     * The running status text of the trip; hidden when the trip carries none.
     */
    fun bindTravelStatus(wrapper: TravelDisplayWrapper) {
        holder.itemView.findViewById<TextView>(R.id.tv_travel_status)?.let {
            setTextOrGone(it, wrapper.travelStatusText, false)
        }
    }

    /**
     * The note the user entered with the manual trip (its seat); hidden when empty.
     */
    fun bindTravelRemark(wrapper: TravelDisplayWrapper) {
        holder.itemView.findViewById<TextView>(R.id.tv_travel_remark)?.let {
            setTextOrGone(it, wrapper.seatNumber2, false)
        }
    }

    /**
     * Both station names get the same measured width, worked out from the departure and arrival
     * times and the arrival day offset. A result of 0 or less leaves the existing maxWidth
     * untouched.
     */
    fun setStationsMaxWidth(wrapper: TravelDisplayWrapper) {
        TravelItemGlobals.contentDescriptionProvider.run {
            val provider = this
            if (provider == null) {
                Log.e("Travel.ManualItemViewBinder", "setStationsMaxWidth err: provider = null")
            } else {
                val departureTimeDisplay = wrapper.getDepartureTimeDisplay(false)
                val arrivalTimeDisplay = wrapper.getArrivalTimeDisplay(false)
                val maxWidth = provider.measureStationsMaxWidth(
                    container.context,
                    departureTimeDisplay,
                    arrivalTimeDisplay,
                    wrapper.getArrivalDayOffset()
                )
                if (maxWidth > 0) {
                    holder.travelDepartureStationView.maxWidth = maxWidth
                    holder.travelArrivalStationView.maxWidth = maxWidth
                }
            }
        }
    }

    fun setDeptStationMarginStart(wrapper: TravelDisplayWrapper) {
        // For example, an arrival day offset of 1 gives true and an offset of 0 gives false, so
        // the provider can choose a different margin when the trip ends on a later day.
        val isDayOffset = wrapper.getArrivalDayOffset() > 0
        TravelItemGlobals.contentDescriptionProvider.run {
            val provider = this
            if (provider == null) {
                Log.e("Travel.ManualItemViewBinder", "setDeptStationMarginStart err: provider = null")
            } else {
                holder.travelDepartureStationView.run {
                    // The margin is applied only when the view's layout params support margins.
                    // Assigning layoutParams again makes the change take effect in the next layout
                    // pass.
                    val marginStart = provider.provideDeptStationMarginStart(context, isDayOffset)
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                        it.marginStart = marginStart
                        layoutParams = it
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "Travel.ManualItemViewBinder"

        /**
         * With null or empty text and usePlaceholder true, the view turns INVISIBLE and is
         * cleared, so it still takes up its space. With usePlaceholder false, it turns GONE and
         * keeps its old text. For example, ("", false) gives GONE.
         */
        @JvmStatic
        fun setTextOrGone(
            textView: TextView,
            textStr: String?,
            usePlaceholder: Boolean
        ) {
            if (textStr.isNullOrEmpty()) {
                textView.visibility = if (usePlaceholder) View.INVISIBLE else View.GONE
                if (usePlaceholder) {
                    textView.text = ""
                }
            } else {
                textView.visibility = View.VISIBLE
                textView.text = textStr
            }
        }
    }
}
