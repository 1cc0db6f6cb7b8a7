/*
 * Binds a list of TravelInfoProvider items as selectable station rows, each with a radio button.
 * Each bind picks one of three layouts from the mode flags and fills the station and time text. It
 * also builds a selected or unselected accessibility description and colors the text by selection.
 * When a row turns selected, it plays the radio button's check animation. The owner fills items
 * and selectedItem directly, and the adapter sends no change notifications itself. Rows therefore
 * show new values only when they are bound again.
 */
package com.miui.personalassistant.service.travel.views

import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.AccessibilityTextUtils
import com.miui.personalassistant.utils.ViewUtils2
import travel.notify.TravelInfoProvider

class StationAdapter<T : TravelInfoProvider>(
    activity: FragmentActivity,
    val isFlightMode: Boolean,
    val isDepartureMode: Boolean
) : RecyclerView.Adapter<StationViewHolder<T>>() {

    private val inflater = LayoutInflater.from(activity)
    /**
     * Rows in display order: position n binds items[n], and the item count is this list's size.
     */
    val items = ArrayList<T>()
    /**
     * Compared to each item with ==, so selection follows equals(). When this is null, every row
     * is unselected.
     */
    var selectedItem: T? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StationViewHolder<T> {
        return StationViewHolder(this, inflater.inflate(R.layout.pa_item_select_station, parent, false))
    }

    override fun onBindViewHolder(holder: StationViewHolder<T>, position: Int) {
        // Marks the holder as not recyclable, so RecyclerView does not reuse it from the recycled
        // pool for other rows.
        holder.setIsRecyclable(false)
        val item = items[position]
        holder.data = item
        val adapter = holder.adapter
        // An item equal to selectedItem counts as selected even when it is a different instance.
        val isSelected = item == adapter.selectedItem
        val isFlight = adapter.isFlightMode
        val isDepartureMode = adapter.isDepartureMode
        val rootView = holder.rootLayout
        val stationView = holder.stationView
        val timeView = holder.timeView
        val context = holder.itemView.context
        // Flight mode wins over departure mode: with both flags true, this branch runs. Example:
        // departure "A" and arrival "B" show "A -> B", and the time view is removed from the
        // layout.
        if (isFlight) {
            timeView.visibility = View.GONE
            val depName = item.getStationName(true)
            val arrivalName = item.getStationName(false)
            StationViewHolder.setTextOrHide(stationView, "$depName -> $arrivalName")
            // The holder's lazily loaded pattern is formatted with the departure name first, then
            // the arrival name, to build the spoken route.
            val desc = String.format(holder.getTextScaleProvider().value, depName, arrivalName)
            val descriptionId = if (isSelected) {
                AccessibilityTextUtils.getSelectedDescription(context, null, desc)
            } else {
                AccessibilityTextUtils.getUnselectedDescription(context, null, desc)
            }
            rootView.contentDescription = descriptionId
        } else if (isDepartureMode) {
            timeView.visibility = View.GONE
            val depName = item.getStationName(true)
            StationViewHolder.setTextOrHide(stationView, depName)
            val descriptionId = if (isSelected) {
                AccessibilityTextUtils.getSelectedDescription(context, depName, null)
            } else {
                AccessibilityTextUtils.getUnselectedDescription(context, depName, null)
            }
            rootView.contentDescription = descriptionId
        } else {
            val arrivalName = item.getStationName(false)
            val arrivalTime = item.getArrivalTime(false)
            StationViewHolder.setTextOrHide(timeView, arrivalTime)
            StationViewHolder.setTextOrHide(stationView, arrivalName)
            val descriptionId = if (isSelected) {
                AccessibilityTextUtils.getSelectedDescription(context, arrivalName, arrivalTime)
            } else {
                AccessibilityTextUtils.getUnselectedDescription(context, arrivalName, arrivalTime)
            }
            rootView.contentDescription = descriptionId
        }

        // Both text views switch to the shared selected color; unselected rows use separate colors
        // for time and station.
        ViewUtils2.setTextColorRes(
            timeView,
            if (isSelected) {
                R.color.pa_travel_sheet_station_selected_text_color
            } else {
                R.color.pa_travel_manual_sheet_time_text_color
            }
        )
        ViewUtils2.setTextColorRes(
            stationView,
            if (isSelected) {
                R.color.pa_travel_sheet_station_selected_text_color
            } else {
                R.color.pa_travel_manual_sheet_station_text_color
            }
        )

        val radioBtn: AppCompatRadioButton = holder.radioButton
        radioBtn.isChecked = isSelected
        // The animation plays only on the change to selected. A holder that already shows the
        // selected state (isCheckedState true) just stays checked on rebind.
        if (isSelected && !holder.isCheckedState) {
            val drawable = radioBtn.buttonDrawable
            if (drawable is StateListDrawable) {
                val current: Drawable = drawable.current
                // A running animation is stopped and reset first, so start() replays it from the
                // beginning.
                if (current is AnimatedVectorDrawable) {
                    current.apply {
                        if (isRunning) {
                            stop()
                            reset()
                        }
                        start()
                    }
                }
            }
        }
        // Recorded after the check above, so the next bind can detect an unselected-to-selected
        // change.
        holder.isCheckedState = isSelected
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
