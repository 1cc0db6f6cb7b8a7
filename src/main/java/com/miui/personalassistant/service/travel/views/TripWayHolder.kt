/*
 * Fills a bottom sheet with two tappable rows for choosing between train and flight.
 * onContentReady sets the title, hides the inherited save button, and inflates the rows into the
 * content container. It gives each row touch feedback, rounded corners, equal horizontal margins,
 * a debounced click listener and an accessibility description. The row layouts are lateinit and
 * exist only after onContentReady. extraMargin is read only while onContentReady runs, so it must
 * be set beforehand to take effect.
 */
package com.miui.personalassistant.service.travel.views

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailSupplier
import com.miui.personalassistant.picker.business.imagetext.ImageTextClickListener
import com.miui.personalassistant.service.travel.page.TravelListActivity
import com.miui.personalassistant.service.travel.page.AllaDorLauncher
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ViewTouchAnimHelper
import com.miui.personalassistant.utils.ViewUtils2
import com.miui.personalassistant.utils.click.ClickUtils
import widget.outline.RoundedOutlineHelper

class TripWayHolder(
    activity: TravelListActivity,
) : BaseSheetHolder(activity) {
    private val logTag = "SelectTripWayContentHolder"
    var travelController: AllaDorLauncher? = null
    /**
     * Reading either layout before onContentReady has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var trainLayout: RelativeLayout
    lateinit var flightLayout: RelativeLayout
    /**
     * Extra horizontal pixels on each side of both rows; ignored on large pads.
     */
    var extraMargin = 0
    private var contentReady = false

    /**
     * Each description is computed on first read in onContentReady and reused by later calls.
     */
    private val trainDescription: Lazy<String> = lazy { PickerDetailSupplier(activity, 1).invoke() as String }

    private val flightDescription: Lazy<String> = lazy { TrainWayTextProvider(activity).invoke() as String }

    override fun onContentReady(view: View) {
        super.onContentReady(view)
        titleView?.setText(R.string.pa_travel_select_trip_way_title)
        // This sheet has no save action, so the button is GONE and takes no space in the title
        // bar.
        saveButton?.visibility = View.GONE

        val contentView =
            inflater.value.inflate(R.layout.pa_bottomsheet_select_trip_way, contentContainer, true)

        trainLayout = contentView.requireViewById(R.id.layout_way_train)
        val trainIcon: ImageView = contentView.requireViewById(R.id.iv_icon_train)
        val trainName: TextView = contentView.requireViewById(R.id.tv_name_train)
        val trainArrow: ImageView = contentView.requireViewById(R.id.iv_train_arrow)

        flightLayout = contentView.requireViewById(R.id.layout_way_flight)
        val flightIcon: ImageView = contentView.requireViewById(R.id.iv_icon_flight)
        val flightName: TextView = contentView.requireViewById(R.id.tv_name_flight)
        val flightArrow: ImageView = contentView.requireViewById(R.id.iv_flight_arrow)

        ViewTouchAnimHelper.postTouchFeedback(trainLayout, 1.0f)
        ViewTouchAnimHelper.postTouchFeedback(flightLayout, 1.0f)

        val radius = activity.resources.getDimension(R.dimen.pa_travel_manual_record_radius)
        RoundedOutlineHelper.applyRoundedOutline(trainLayout, 1, radius)
        RoundedOutlineHelper.applyRoundedOutline(flightLayout, 1, radius)

        // Must run after both layouts are assigned, because updateMargins reads the lateinit
        // fields.
        updateMargins()

        // The two rows get different click listeners, and each is registered through ClickUtils'
        // debounced setter.
        ClickUtils.setDebouncedOnClickListener(ImageTextClickListener(this, 1), trainLayout)
        ClickUtils.setDebouncedOnClickListener(PageTabClickListener(this), flightLayout)

        flightLayout.contentDescription = trainDescription.value
        trainLayout.contentDescription = flightDescription.value

        contentReady = true
    }

    /**
     * Uses the trip-way margin resource as the base, and on a large pad the same extra resource as
     * the station list. Example: base 20 px and extraMargin 4 px give 24 px on both sides of each
     * row.
     */
    private fun updateMargins() {
        val activeExpandDevice = DeviceUtils2.isLargePad()
        val basePadding =
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_select_trip_way_record_margin_horizontal)
        val extraPadding = if (activeExpandDevice) {
            activity.resources.getDimensionPixelSize(R.dimen.pa_travel_manual_sheet_station_list_margin_horizontal_extra)
        } else {
            extraMargin
        }
        val uniformMargin = basePadding + extraPadding

        Log.i(
            logTag,
            "updateTripWayHorizontalMargins: largeScreen = $activeExpandDevice, extra = $extraPadding, base = $basePadding, uniform = $uniformMargin"
        )

        ViewUtils2.setMarginPixels(flightLayout, uniformMargin, -1, uniformMargin, -1)
        ViewUtils2.setMarginPixels(trainLayout, uniformMargin, -1, uniformMargin, -1)
    }

}
