/*
 * Fills a bottom sheet with a titled list of stations or airports to choose from. The owner sets
 * stationList and selectedStation before onContentReady runs. onContentReady then picks the title,
 * wires the save button, builds a StationAdapter over a copy of the list, and applies horizontal
 * margins. setExtraMargin may be called at any time. Before content is ready the value is only
 * stored and is applied at the end of onContentReady; after that, it is applied at once.
 */
package com.miui.personalassistant.service.travel.views

import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.miui.personalassistant.R
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ViewUtils2
import miuix.recyclerview.widget.RecyclerView
import travel.notify.TravelInfoProvider
import com.miui.personalassistant.utils.click.ClickUtils

class StationSheetHolder<T : TravelInfoProvider>(
    activity: FragmentActivity,
    val isAirport: Boolean,
    val isDeparture: Boolean,
) : BaseSheetHolder(activity) {
    private val logTag = "SelectStationContentHolder"
    var selectListener: StationSelectListener<T>? = null
    var selectedStation: T? = null
    /**
     * Read only during onContentReady. Later changes do not reach the adapter, which keeps its own
     * copy of the items.
     */
    var stationList: List<T>? = null
    /**
     * Extra horizontal pixels added on each side of the list; ignored on large pads.
     */
    private var extraMargin = 0
    var stationAdapter: StationAdapter<T>? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Set last in onContentReady, so setExtraMargin does not lay out recyclerView before it has
     * been found.
     */
    private var contentReady = false

    override fun onContentReady(view: View) {
        super.onContentReady(view)

        // isAirport takes precedence: an airport sheet gets the airport title even when
        // isDeparture is true.
        val titleResId = when {
            isAirport -> {
                R.string.pa_travel_manual_airport_sheet_title
            }

            isDeparture -> {
                R.string.pa_travel_manual_record_label_dept_station
            }

            else -> {
                R.string.pa_travel_manual_record_label_arrival_station
            }
        }
        titleView?.setText(titleResId)
        if (isAirport) {
            val flightTitle = view.resources.getString(R.string.pa_travel_manual_accessibility_flight_sheet_title)
            titleView?.contentDescription = flightTitle
        }

        val saveClickListener = CardClickListener(this)
        saveButton?.let { ClickUtils.setDebouncedOnClickListener(saveClickListener, it) }

        val contentView =
            inflater.value.inflate(R.layout.pa_bottom_sheet_select_station, contentContainer, true)
        recyclerView = contentView.findViewById(R.id.station_list)
        val context = contentView.context
        recyclerView?.layoutManager = LinearLayoutManager(context)
        val theList = stationList
        // With a null or empty list, no adapter is attached, stationAdapter stays null and the
        // list shows nothing. Margins are still applied.
        if (theList.isNullOrEmpty()) {
            Log.e(logTag, "loadAdapter failed: adapterData is empty")
        } else {
            // The adapter's mode flags mirror this holder's: isAirport turns on flight mode, and
            // isDeparture turns on departure mode.
            val adapter = StationAdapter<T>(activity, isAirport, isDeparture)
            adapter.items.also {
                it.clear()
                if (theList.isNotEmpty()) {
                    it.addAll(theList)
                }
            }
            adapter.selectedItem = selectedStation
            stationAdapter = adapter
            recyclerView?.adapter = adapter
        }
        updateMargins()
        contentReady = true
    }

    fun setExtraMargin(margin: Int) {
        extraMargin = margin
        if (contentReady) {
            updateMargins()
        }
    }

    /**
     * Applies the same margin on the left and right. Example: base 16 px and extraMargin 8 px give
     * 24 px on each side. On a large pad the extra comes from a resource instead, and extraMargin
     * is ignored.
     */
    private fun updateMargins() {
        val activeExpandDevice = DeviceUtils2.isLargePad()
        val basePadding =
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_manual_sheet_station_list_margin_horizontal)
        val extraPadding = if (activeExpandDevice) {
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_manual_sheet_station_list_margin_horizontal_extra)
        } else {
            extraMargin
        }
        val uniformMargin = basePadding + extraPadding
        Log.i(
            logTag,
            "updateRecyclerHorizontalMargins: largeScreen = $activeExpandDevice, extra = $extraPadding, base = $basePadding, uniform = $uniformMargin"
        )
        ViewUtils2.setMarginPixels(recyclerView, uniformMargin, -1, uniformMargin, -1)
    }

    /**
     * Receives the chosen station. The parameter is nullable, so a listener must handle the case
     * of no selection.
     */
    fun interface StationSelectListener<T : TravelInfoProvider> {
        fun onStationSelected(station: T?)
    }
}
