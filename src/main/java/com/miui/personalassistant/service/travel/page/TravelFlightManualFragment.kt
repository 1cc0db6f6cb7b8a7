/*
 * Drives a form for entering a flight trip by hand, switching between three modes that show more
 * or fewer records. Mode 1 asks for date, flight number and seat; mode 2 adds airports picked from
 * the server's flight schedule in a bottom sheet; mode 3 shows every record for free entry. Views
 * are bound in bindViews, the schedule sheet and its holder are built in setupControllers, and
 * listeners are attached in setupListeners. The view model's currentTravelInfo is the shared
 * state: fillFlightInfo and the edit callbacks write into it, and onSaveRequested validates the
 * visible records for the current mode before verifying or saving it.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.TravelFlightManualViewModel
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.service.travel.views.BottomSheetController
import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.service.travel.views.TripRecordView
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo.SmsTravelInfoFromServerFlightInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.util.TravelTimeUtil

class TravelFlightManualFragment : BaseAllaDorFragment<TravelFlightManualViewModel>() {

    companion object {
        /**
         * Lives in the companion but takes the fragment, so it can reach the fragment's private
         * sheet and holder. It returns early, showing nothing, when the schedule list is null or
         * empty. The current server flight info is preselected if one exists, otherwise the first
         * schedule entry.
         */
        private fun showAirportSelectSheet(fragment: TravelFlightManualFragment) {
            val scheduleList =
                fragment.viewModel?.currentTravelInfo?.flightNoInfoFromServer?.flightScheduleList
            if (scheduleList.isNullOrEmpty()) {
                Log.e(
                    "TravelFlightManualFragment",
                    "showAirportSelectSheet failed: scheduleList is empty"
                )
                return
            }
            // Hides the soft keyboard before the sheet opens.
            fragment.tryHideSoftInput()
            val checkedInfo = fragment.viewModel?.currentTravelInfo?.flightInfoFromServer
                ?: scheduleList.first()
            // Points the holder shared with the sheet at the whole schedule list and marks the
            // preselected entry.
            fragment.flightInfoAdapter?.apply {
                stationList = scheduleList
                selectedStation = checkedInfo
            }
            // With 5 entries halfExpandOnShow is true; with 6 or more it is false.
            fragment.flightScheduleSheet?.apply {
                // Longer schedule lists open the sheet expanded
                halfExpandOnShow = scheduleList.size < 6
                show()
            }
        }
    }

    /**
     * Assigned in bindViews; reading any of these before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFlightNoRecord: TripRecordView
    private lateinit var mDeptAirportRecord: TripRecordView
    private lateinit var mArrivalAirportRecord: TripRecordView

    /**
     * These labels are passed to checkRecordFilled and then matched by equality in
     * getRequiredMessageRes, so both places must use these same strings.
     */
    private val flightNoLabel by lazy {
        getString(R.string.pa_travel_manual_flight_no_label)
    }
    private val deptAirportLabel by lazy {
        getString(R.string.pa_travel_manual_dept_airport_label)
    }
    private val arrivalAirportLabel by lazy {
        getString(R.string.pa_travel_manual_arrival_airport_label)
    }
    /**
     * Stays null until setupControllers runs; it is dismissed on theme change, screen
     * configuration change and onDestroy.
     */
    private var flightScheduleSheet: BottomSheetController<StationSheetHolder<SmsTravelInfoFromServerFlightInfo>>? = null

    /**
     * Taken from the sheet's wheel in setupControllers, so the list and selection set here are the
     * ones the sheet shows.
     */
    private var flightInfoAdapter: StationSheetHolder<SmsTravelInfoFromServerFlightInfo>? = null

    override fun viewModelClass() = TravelFlightManualViewModel::class.java

    override fun isFlight(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the layout used by this fragment through the base class's layoutRes, after
        // super.onCreate.
        layoutRes = R.layout.pa_fragment_travel_manual_flight
    }

    /**
     * Each branch sets the visibility of every record, so the result does not depend on the
     * previous mode. Any mode other than 1, 2 or 3 changes nothing.
     */
    override fun onModeChanged(oldMode: Int, newMode: Int) {
        when (newMode) {
            // Date, flight number and seat only
            1 -> {
                deptDateRecord.visibility = View.VISIBLE
                requiredGroupNameView.visibility = View.VISIBLE

                mFlightNoRecord.visibility = View.VISIBLE
                optionalGroupNameView.visibility = View.GONE

                deptTimeRecord.visibility = View.GONE
                arrivalTimeRecord.visibility = View.GONE
                mDeptAirportRecord.visibility = View.GONE
                mArrivalAirportRecord.visibility = View.GONE
                seatRecord.visibility = View.VISIBLE
                arrivalDateRecord.visibility = View.GONE
            }

            // Adds the airports, filled from the server's flight info
            2 -> {
                deptDateRecord.visibility = View.VISIBLE
                requiredGroupNameView.visibility = View.VISIBLE

                mFlightNoRecord.visibility = View.VISIBLE
                optionalGroupNameView.visibility = View.VISIBLE

                deptTimeRecord.visibility = View.GONE
                arrivalTimeRecord.visibility = View.GONE
                mDeptAirportRecord.visibility = View.VISIBLE
                mArrivalAirportRecord.visibility = View.VISIBLE
                seatRecord.visibility = View.VISIBLE
                arrivalDateRecord.visibility = View.GONE
                mDeptAirportRecord.setRecordType(2)
                mArrivalAirportRecord.setRecordType(2)

                // A stored server flight wins; otherwise the airports are filled only when the
                // schedule has exactly one entry. With three entries nothing is filled and the
                // user must pick from the sheet.
                val travelInfo = viewModel?.currentTravelInfo
                travelInfo?.flightInfoFromServer?.let {
                    fillFlightInfo(it)
                    // Returns from onModeChanged itself, skipping the schedule fallback below.
                    return
                }
                val scheduleList =
                    travelInfo?.flightNoInfoFromServer?.flightScheduleList
                if (scheduleList != null && scheduleList.size == 1) {
                    fillFlightInfo(scheduleList[0])
                }
            }

            // All records shown and entered by hand
            3 -> {
                deptDateRecord.visibility = View.VISIBLE
                requiredGroupNameView.visibility = View.VISIBLE

                mFlightNoRecord.visibility = View.VISIBLE
                optionalGroupNameView.visibility = View.VISIBLE

                deptTimeRecord.visibility = View.VISIBLE
                arrivalTimeRecord.visibility = View.VISIBLE
                mDeptAirportRecord.visibility = View.VISIBLE
                mArrivalAirportRecord.visibility = View.VISIBLE
                seatRecord.visibility = View.VISIBLE
                arrivalDateRecord.visibility = View.VISIBLE
                mDeptAirportRecord.setRecordType(1)
                mArrivalAirportRecord.setRecordType(1)

                viewModel?.currentTravelInfo?.let { travelInfo ->
                    travelInfo.dataSource = 2
                    val fromMiddleMode = oldMode == 2
                    // Coming from mode 2 always refills; from mode 1 it refills only in edit or
                    // verified mode, otherwise the records keep what they had.
                    if (!isEditOrVerified && !fromMiddleMode) {
                        Log.e(
                            "TravelFlightManualFragment",
                            "tryFillOptionalRecords ignored: not edit or verified mode"
                        )
                        return
                    }
                    // From mode 2 the picked airport names become editable text; otherwise the
                    // names stored on the travel info are used, with null turned into an empty
                    // string.
                    mDeptAirportRecord.setInputText(
                        if (fromMiddleMode) mDeptAirportRecord.selectedName else travelInfo.deptName.orEmpty()
                    )
                    mArrivalAirportRecord.setInputText(
                        if (fromMiddleMode) mArrivalAirportRecord.selectedName else travelInfo.destName.orEmpty()
                    )
                    deptTimeRecord.selectedName =
                        TravelTimeUtil.toHourMinute(travelInfo.deptTime)
                    arrivalTimeRecord.selectedName =
                        TravelTimeUtil.toHourMinute(travelInfo.destTime)
                    arrivalDateRecord.selectedName =
                        if (viewModel != null) AllaDorViewModel.formatDate(dateFormat, travelInfo.destDate) else null
                }
            }
        }
    }

    /**
     * A null argument is ignored. The airport records are always updated, but the travel info is
     * written only when a view model and current travel info exist. Both the arrival date and the
     * arrival time are derived from arrPlanTime with different format codes, and the server object
     * is also kept as JSON via the shared Gson instance.
     */
    fun fillFlightInfo(flightInfoFromServer: SmsTravelInfoFromServerFlightInfo?) {
        if (flightInfoFromServer == null) return
        val deptAirport = flightInfoFromServer.getStationName(true)
        val arrivalAirport = flightInfoFromServer.getStationName(false)
        val deptPlanTime = flightInfoFromServer.depPlanTime
        val arrPlanTime = flightInfoFromServer.arrPlanTime
        mDeptAirportRecord.selectedName = deptAirport
        mArrivalAirportRecord.selectedName = arrivalAirport
        viewModel?.currentTravelInfo?.let { info ->
            info.flightInfoFromServerJson = TravelCenter.gson.toJson(flightInfoFromServer)
            info.deptName = deptAirport
            info.destName = arrivalAirport
            info.deptTime = TravelTimeUtil.convertTimeFormat(deptPlanTime, 1, 4)
            info.destDate = TravelTimeUtil.convertTimeFormat(arrPlanTime, 1, 3)
            info.destTime = TravelTimeUtil.convertTimeFormat(arrPlanTime, 1, 4)
            info.flightInfoFromServer = flightInfoFromServer
        }
    }

    /**
     * && short-circuits, so when the date is missing the flight number is not checked.
     */
    override fun validateRequiredFields(context: Context) =
        checkRecordFilled(context, deptDateRecord, true, deptDateLabel) &&
        checkRecordFilled(context, mFlightNoRecord, false, flightNoLabel)

    /**
     * afterPickDate is forwarded unchanged to both checks; the mode 2 save passes true. The
     * arrival airport is checked only if the departure airport passed.
     */
    override fun validateExtraFields(context: Context, afterPickDate: Boolean) =
        checkRecordFilled(context, mDeptAirportRecord, afterPickDate, deptAirportLabel) &&
        checkRecordFilled(context, mArrivalAirportRecord, afterPickDate, arrivalAirportLabel)

    /**
     * The select listener holds this fragment, and the extra padding is applied once here and
     * again on every onExtraPaddingChanged.
     */
    override fun setupControllers(activity: FragmentActivity) {
        flightScheduleSheet = createBottomSheetHost(
            activity,
            true,
            true,
            FlightManualSelectListener(this)
        )
        flightInfoAdapter = flightScheduleSheet?.wheel
        val padding = getExtraHorizontalPadding()
        flightInfoAdapter?.setExtraMargin(padding)
    }

    override fun bindViews(view: View) {
        // super runs first so the base records are bound; requireViewById throws if an id is
        // missing from the layout.
        super.bindViews(view)
        mFlightNoRecord = view.requireViewById(R.id.record_flight_no)
        mDeptAirportRecord = view.requireViewById(R.id.record_dept_airport)
        mArrivalAirportRecord = view.requireViewById(R.id.record_arrival_airport)
    }

    override fun setupListeners() {
        super.setupListeners()
        // Both airport records open the same sheet.
        mDeptAirportRecord.setSelectListener {
            showAirportSelectSheet(this)
        }
        mArrivalAirportRecord.setSelectListener {
            showAirportSelectSheet(this)
        }
        mFlightNoRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) = setTransportationNo(input)
        })
        // Typed airport text goes straight into the travel info, without touching
        // flightInfoFromServer or its JSON.
        mDeptAirportRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) {
                viewModel?.currentTravelInfo?.deptName = input
            }
        })
        mArrivalAirportRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) {
                viewModel?.currentTravelInfo?.destName = input
            }
        })
    }

    override fun onExtraPaddingChanged(padding: Int) {
        super.onExtraPaddingChanged(padding)
        flightInfoAdapter?.setExtraMargin(padding)
    }

    override fun applyColors(isDarkMode: Boolean) {
        super.applyColors(isDarkMode)
        mFlightNoRecord.applyTheme()
        mDeptAirportRecord.applyTheme()
        mArrivalAirportRecord.applyTheme()
        // An open sheet is dismissed instead of restyled; the same happens after a screen
        // configuration change.
        flightScheduleSheet?.dismiss()
    }

    override fun onScreenConfigurationChanged(
        sizeChanged: Boolean,
        smallestWidthChanged: Boolean,
        orientationChanged: Boolean
    ) {
        super.onScreenConfigurationChanged(sizeChanged, smallestWidthChanged, orientationChanged)
        mFlightNoRecord.applyDimens()
        mDeptAirportRecord.applyDimens()
        mArrivalAirportRecord.applyDimens()
        flightScheduleSheet?.dismiss()
    }

    override fun bindTravelInfo(travelInfo: ManualTravelInfo) {
        // Times are parsed before the records are filled from the same travel info.
        parseTravelTimes(travelInfo)
        fillTravelInfo(travelInfo)
    }

    /**
     * Fills only the date, flight number and seat; airports and times are filled by onModeChanged
     * and fillFlightInfo.
     */
    override fun fillTravelInfo(travelInfo: ManualTravelInfo?) {
        travelInfo ?: return
        deptDateRecord.selectedName =
            if (viewModel != null) AllaDorViewModel.formatDate(dateFormat, travelInfo.deptDate) else null
        mFlightNoRecord.setInputText(travelInfo.transportationNo.orEmpty())
        seatRecord.setInputText(travelInfo.seatNumber.orEmpty())
    }

    /**
     * Mode 1 only verifies after the required checks; mode 2 also needs both airports before
     * saving; mode 3 saves once checkTimeFilledCorrectly passes. A failed check here only logs,
     * and any other mode does nothing after the base call.
     */
    override fun onSaveRequested(saveItem: SaveAction) {
        super.onSaveRequested(saveItem)
        when (mode) {
            1 -> {
                val context = requireContext()
                if (!validateRequiredFields(context)) {
                    Log.e(
                        "TravelFlightManualFragment",
                        "checkVerifyForSimpledMode failed: required records missed."
                    )
                } else viewModel?.apply {
                    verifyTravelInfo(currentTravelInfo)
                }
            }

            2 -> {
                val context = requireContext()
                // The extra fields are checked only when the required ones pass.
                if (!validateRequiredFields(context) || !validateExtraFields(
                        context,
                        true
                    )
                ) {
                    Log.e(
                        "TravelFlightManualFragment",
                        "checkSaveForDetailMode failed: required records missed."
                    )
                } else viewModel?.apply {
                    saveTravelInfo(currentTravelInfo)
                }
            }

            3 -> {
                val context = requireContext()
                if (!checkTimeFilledCorrectly(context)) {
                    Log.e(
                        "TravelFlightManualFragment",
                        "checkSaveForManualMode failed: required records missed."
                    )
                } else viewModel?.apply {
                    saveTravelInfo(currentTravelInfo)
                }
            }
        }
    }

    /**
     * Saves the given info directly, with none of the per-mode checks of onSaveRequested.
     */
    fun onConfirm(travelInfo: ManualTravelInfo?) {
        viewModel?.apply {
            saveTravelInfo(travelInfo)
        }
    }

    /**
     * Clears the records that depend on the date and flight number, matching what each mode shows:
     * only the seat in mode 1, up to all six dependent records in mode 3.
     */
    override fun onAfterCoreRecordsChanged() {
        when (mode) {
            1 -> {
                seatRecord.reset()
            }

            2 -> {
                mDeptAirportRecord.reset()
                mArrivalAirportRecord.reset()
                seatRecord.reset()
            }

            3 -> {
                deptTimeRecord.reset()
                arrivalTimeRecord.reset()
                mDeptAirportRecord.reset()
                mArrivalAirportRecord.reset()
                seatRecord.reset()
                arrivalDateRecord.reset()
            }
        }
    }

    /**
     * The base class's message takes priority; the flight labels are matched only when it returns
     * null, and an unknown label yields null.
     */
    override fun getRequiredMessageRes(label: String): Int? {
        val labelErrorRes = super.getRequiredMessageRes(label)
        if (labelErrorRes == null) {
            return when (label) {
                flightNoLabel -> R.string.pa_travel_manual_toast_check_required_flight_no
                deptAirportLabel -> R.string.pa_travel_manual_toast_check_required_dept_airport
                arrivalAirportLabel -> R.string.pa_travel_manual_toast_check_required_arr_airport
                else -> null
            }
        }
        return labelErrorRes
    }

    fun onViewDestroyed() {}

    fun isOptionalRecordEnabled() = true

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the schedule sheet after the base teardown so it does not outlive the
        // fragment.
        flightScheduleSheet?.dismiss()
    }

}
