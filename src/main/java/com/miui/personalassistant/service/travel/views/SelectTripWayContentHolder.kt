/*
 * Builds bottom-sheet content offering a train row and a flight row, on top of the title bar that
 * SheetContentHolder binds. bindViews runs the base binding first, then hides the save icon and
 * inflates the two rows into the content container. It then styles the rows, sets their margins,
 * wires their click listeners and finally marks the holder initialized. updateHorizontalMargins
 * reads both lateinit rows, so it may only run after bindViews, though it can run again later to
 * recompute the margins.
 */
package com.miui.personalassistant.service.travel.views

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.list.menu.PickerNavClickListener
import com.miui.personalassistant.picker.business.list.menu.PickerNavSelectClickListener
import com.miui.personalassistant.service.travel.network.TravelSupplierFunction
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.page.AllaDorLauncher
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.ViewAnimUtils
import com.miui.personalassistant.utils.ViewUtil
import widget.outline.RoundedOutlineHelper
import widget.util.setSafeClickListener

internal class SelectTripWayContentHolder(activity: TravelListActivity) : SheetContentHolder(activity) {
    /**
     * Computed on first use in bindViews; the cast throws if invoke returns anything but a String.
     */
    private val flightDescription: String by lazy { FlightLabelProvider(activity).invoke() as String }
    private val trainDescription: String by lazy { TravelSupplierFunction(activity, 1).invoke() as String }

    /**
     * Assigned only in bindViews; reading either one earlier, including from
     * updateHorizontalMargins, throws UninitializedPropertyAccessException.
     */
    private lateinit var trainWayLayout: RelativeLayout
    private lateinit var flightWayLayout: RelativeLayout

    // Extra horizontal margin used when the device is not a large screen
    internal var baseMargin = 0

    override fun bindViews(view: View) {
        super.bindViews(view)
        titleText?.setText(R.string.pa_travel_select_trip_way_title)
        saveIcon?.visibility = View.GONE

        // With attachToRoot true, the rows are attached to contentContainer and the container is
        // returned, so the lookups below search inside it.
        val contentView = layoutInflater.inflate(R.layout.pa_bottomsheet_select_trip_way, contentContainer, true)
        // requireViewById throws if the row is missing, unlike the nullable findViewById lookups
        // that follow.
        trainWayLayout = contentView.requireViewById(R.id.layout_way_train)
        val trainIcon = contentView.findViewById<ImageView>(R.id.iv_icon_train)
        val trainName = contentView.findViewById<TextView>(R.id.tv_name_train)
        val trainArrow = contentView.findViewById<ImageView>(R.id.iv_train_arrow)

        flightWayLayout = contentView.requireViewById(R.id.layout_way_flight)
        val flightIcon = contentView.findViewById<ImageView>(R.id.iv_icon_flight)
        val flightName = contentView.findViewById<TextView>(R.id.tv_name_flight)
        val flightArrow = contentView.findViewById<ImageView>(R.id.iv_flight_arrow)

        ViewAnimUtils.setupTouchStyleOnMain(trainWayLayout, 1f)
        ViewAnimUtils.setupTouchStyleOnMain(flightWayLayout, 1f)

        val radius = activity.resources.getDimension(R.dimen.pa_travel_manual_record_radius)
        RoundedOutlineHelper.applyRoundedOutline(trainWayLayout, 1, radius)
        RoundedOutlineHelper.applyRoundedOutline(flightWayLayout, 1, radius)

        // Called only once both rows are assigned, because updateHorizontalMargins needs them.
        updateHorizontalMargins()

        trainWayLayout.setSafeClickListener(PickerNavClickListener(this@SelectTripWayContentHolder, 2))
        flightWayLayout.setSafeClickListener(PickerNavSelectClickListener(this@SelectTripWayContentHolder, 2))

        flightWayLayout.contentDescription = flightDescription
        trainWayLayout.contentDescription = trainDescription

        // Set last, so it becomes true only after every step above has completed.
        initialized = true
    }

    internal fun updateHorizontalMargins() {
        val isLargeDevice = DeviceUtil2.isLargeDevice()
        val recordMargin =
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_select_trip_way_record_margin_horizontal)
        // Both rows get the same left and right margin. On large devices it is the extra dimen
        // plus the record margin, and otherwise baseMargin plus the record margin; for example,
        // baseMargin 8 and a record margin of 24 px give 32 px on each side.
        val someMargin = if (isLargeDevice) {
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_manual_sheet_station_list_margin_horizontal_extra)
        } else {
            baseMargin
        }
        val computedMargin = someMargin + recordMargin
        val message = "updateTripWayHorizontalMargins: largeScreen = $isLargeDevice, extra = $someMargin, " +
                "base = $recordMargin, uniform = $computedMargin"
        Log.i("SelectTripWayContentHolder", message)
        ViewUtil.setMarginPixels(flightWayLayout, computedMargin, -1, computedMargin, -1)
        ViewUtil.setMarginPixels(trainWayLayout, computedMargin, -1, computedMargin, -1)
    }

    internal var initialized = false
    internal var listener2: AllaDorLauncher? = null
}
