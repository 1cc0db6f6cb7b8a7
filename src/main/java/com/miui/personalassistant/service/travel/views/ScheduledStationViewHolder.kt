/*
 * Sets up one row of a station list: the holder looks up its row views once, rounds and clips the
 * root, installs an accessibility delegate and a click listener that receives this holder, and
 * pads top and bottom only when the adapter's flag is set. item and isLoaded start as null and
 * false and are not assigned here.
 */
package com.miui.personalassistant.service.travel.views

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.RadiusOutlineProvider
import com.miui.personalassistant.utils.ViewPaddingHelper
import travelmodel.StationItem
import unnamed.ScheduledStationAccessibilityDelegate

class ScheduledStationViewHolder<T : StationItem>(val adapter: ScheduledStationAdapter<T>, itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * Lazy, so the string resource is read only if some caller uses it.
     */
    private val mFlightScheduleAccessibilityFormat: String by lazy {
        itemView.resources.getString(R.string.pa_travel_manual_accessibility_flight_schedule)
    }

    @JvmField
    val rootLayout: RelativeLayout
    @JvmField
    val timeView: TextView
    @JvmField
    val stationView: TextView
    @JvmField
    val checkBox: AppCompatRadioButton
    @JvmField
    var item: T? = null
    @JvmField
    var isLoaded: Boolean = false

    init {
        rootLayout = itemView.requireViewById(R.id.root)
        timeView = itemView.requireViewById(R.id.tv_time)
        stationView = itemView.requireViewById(R.id.tv_station)
        checkBox = itemView.requireViewById(android.R.id.checkbox)
        val radius: Float = itemView.resources.getDimension(R.dimen.pa_travel_manual_record_radius)
        rootLayout.setOutlineProvider(RadiusOutlineProvider(radius))
        // Without clipping, the outline would only shape the shadow, and children would still draw
        // past the rounded corners.
        rootLayout.clipToOutline = true
        rootLayout.setAccessibilityDelegate(ScheduledStationAccessibilityDelegate(null))
        if (adapter.applyVerticalPadding) {
            // Top and bottom get the same dimension, and -1 goes to the left and right slots.
            ViewPaddingHelper.setPaddingDimen(rootLayout, -1, R.dimen.pa_travel_manual_record_padding_vertical,
                -1, R.dimen.pa_travel_manual_record_padding_vertical)
        }
        rootLayout.setOnClickListener(ScheduledStationClickListener(this))
    }

    companion object {
        @JvmStatic
        fun setTextOrHide(textView: TextView, text: String) {
            val length = text.length
            if (length > 0) {
                textView.visibility = 0
                textView.text = text
            } else {
                // 4 is View.INVISIBLE, so empty text hides the view but keeps its space in the
                // layout, unlike GONE.
                textView.visibility = 4
            }
        }
    }
}
