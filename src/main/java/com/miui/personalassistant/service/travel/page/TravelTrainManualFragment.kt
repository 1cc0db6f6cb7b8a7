/*
 * Drives a manual train-trip form: it adds train-number, departure-station and arrival-station
 * records to the date, time and seat records of the base fragment, checks the required fields and
 * saves the trip through the view model. Stations are picked on two bottom sheets whose wheels
 * list stops from the server's train schedule list. The departure sheet offers every stop except
 * the last, and the arrival sheet offers the stops after the chosen departure. Each pick is
 * written to both the view model and currentTravelInfo, and changing the departure clears the
 * arrival. Sheets are built in setupControllers and released in onDestroy.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.TrainManualViewModel as TravelTrainManualViewModel
import com.miui.personalassistant.service.travel.views.BottomSheetController
import com.miui.personalassistant.service.travel.views.StationSheetHolder
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.service.travel.views.TripRecordView
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo.SmsTravelInfoFromServerTrainInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.util.TravelTimeUtil

class TravelTrainManualFragment : BaseAllaDorFragment<TravelTrainManualViewModel>() {

    private val trainNoLabel by lazy { getString(R.string.pa_travel_manual_record_train_no) }

    private val deptStationLabel by lazy { getString(R.string.pa_travel_manual_record_dept_station) }

    private val arrivalStationLabel by lazy { getString(R.string.pa_travel_manual_record_arrival_station) }

    private lateinit var trainNoRecord: TripRecordView

    private lateinit var deptStationRecord: TripRecordView

    private lateinit var arrivalStationRecord: TripRecordView

    /**
     * Wheel taken from deptSheet in setupControllers and kept so its margin can follow padding
     * changes; null before setup and after onDestroy.
     */
    private var deptWheel: StationSheetHolder<SmsTravelInfoFromServerTrainInfo.TrainSchedule>? = null

    private var deptSheet: BottomSheetController<StationSheetHolder<SmsTravelInfoFromServerTrainInfo.TrainSchedule>>? = null

    /**
     * Same role as deptWheel, taken from arrivalSheet.
     */
    private var arrivalWheel: StationSheetHolder<SmsTravelInfoFromServerTrainInfo.TrainSchedule>? = null

    private var arrivalSheet: BottomSheetController<StationSheetHolder<SmsTravelInfoFromServerTrainInfo.TrainSchedule>>? = null

    /**
     * 上次选中的出发站车次，出发站变更时用于清空已选的到达站
     * */
    private var selectedDeptSchedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule? = null

    override fun viewModelClass(): Class<TravelTrainManualViewModel> {
        return TravelTrainManualViewModel::class.java
    }

    override fun isFlight(): Boolean = false

    fun isMultiDaySupported(): Boolean {
        return false
    }

    override fun getTravelType(): Int {
        return 3
    }

    /**
     * The base class message wins. The three train labels are only consulted when the base returns
     * null, and they are matched by their string text. A label matching none of them stays null.
     */
    override fun getRequiredMessageRes(label: String): Int? {
        var errorText = super.getRequiredMessageRes(label)

        if (errorText == null) {
            when (label) {
                trainNoLabel -> errorText = R.string.pa_travel_manual_toast_check_required_train_no
                deptStationLabel -> errorText =
                    R.string.pa_travel_manual_toast_check_required_dept_stationt
                arrivalStationLabel -> errorText =
                    R.string.pa_travel_manual_toast_check_required_arr_stationt
            }
        }
        return errorText
    }

    /**
     * Records are re-themed in place, but open sheets are dismissed instead of recoloured, so the
     * user reopens them by tapping again.
     */
    override fun applyColors(isDarkMode: Boolean) {
        super.applyColors(isDarkMode)

        trainNoRecord.applyTheme()
        deptStationRecord.applyTheme()
        arrivalStationRecord.applyTheme()

        deptSheet?.dismiss()
        arrivalSheet?.dismiss()
    }

    /**
     * Times are parsed before the form is filled. selectedDeptSchedule is seeded with the stored
     * departure so that a later setDeptSchedule with the same schedule keeps the stored arrival
     * rather than clearing it.
     */
    override fun bindTravelInfo(travelInfo: ManualTravelInfo) {
        parseTravelTimes(travelInfo)
        fillTravelInfo(travelInfo)

        selectedDeptSchedule = travelInfo.deptTrainSchedule
        viewModel?.deptTrainSchedule = travelInfo.deptTrainSchedule
    }

    /**
     * Mode 1 clears both stations and the seat. Mode 3 also clears both times and the arrival
     * date. Any other mode leaves the records untouched.
     */
    override fun onAfterCoreRecordsChanged() {
        when (mode) {
            1 -> {
                deptStationRecord.reset()
                arrivalStationRecord.reset()
                seatRecord.reset()
            }

            3 -> {
                deptTimeRecord.reset()
                arrivalTimeRecord.reset()
                deptStationRecord.reset()
                arrivalStationRecord.reset()
                seatRecord.reset()
                arrivalDateRecord.reset()
            }
        }
    }

    /**
     * Forgetting the departure here means that, outside edit mode, the arrival click shows the
     * select-departure-first toast until a new departure is set. It also means the next
     * setDeptSchedule compares against null.
     */
    override fun onBeforeCoreRecordsChanged() {
        viewModel?.deptTrainSchedule = null
        selectedDeptSchedule = null
    }

    override fun onSaveRequested(saveItem: SaveAction) {
        super.onSaveRequested(saveItem)

        // Saving only happens after the time check passes. dataSource is stamped on the current
        // info just before it is handed to saveTravelInfo; a null currentTravelInfo is passed
        // through as null.
        if (checkTimeFilledCorrectly(requireContext())) {
            viewModel?.let {
                it.currentTravelInfo?.dataSource = 2
                it.saveTravelInfo(it.currentTravelInfo)
            }
        } else {
            Log.e(TAG, "checkOrSaveManualTravelInfo failed: required records missed.")
        }
    }

    /**
     * The departure is checked first and the arrival only if the departure passes, so at most one
     * missing-field message results per call.
     */
    override fun validateExtraFields(context: Context, arrivalStationRequired: Boolean): Boolean {
        // 校验出发站
        return if (!checkRecordFilled(context, deptStationRecord, false, deptStationLabel)) {
            false
        } else {
            // 校验目的地
            return checkRecordFilled(context, arrivalStationRecord, false, arrivalStationLabel)
        }
    }

    /**
     * The date is checked with the flag set to true and the train number with it false. The train
     * number is only checked once the date passes.
     */
    override fun validateRequiredFields(context: Context): Boolean {
        // 校验乘车日期
        return if (!checkRecordFilled(context, deptDateRecord, true, deptDateLabel)) {
            false
        } else {
            // 校验车次
            checkRecordFilled(context, trainNoRecord, false, trainNoLabel)
        }
    }

    /**
     * Null text fields become empty strings. Dates are formatted only when a view model exists;
     * otherwise setSelectedName receives null.
     */
    override fun fillTravelInfo(travelInfo: ManualTravelInfo?) {
        travelInfo ?: return
        deptDateRecord.setSelectedName(viewModel?.let { AllaDorViewModel.formatDate(dateFormat, travelInfo.deptDate) })
        trainNoRecord.setInputText(travelInfo.transportationNo ?: "")
        seatRecord.setInputText(travelInfo.seatNumber ?: "")

        deptStationRecord.setInputText(travelInfo.deptName ?: "")
        arrivalStationRecord.setInputText(travelInfo.destName ?: "")
        deptTimeRecord.setSelectedName(TravelTimeUtil.toHourMinute(travelInfo.deptTime))
        arrivalTimeRecord.setSelectedName(TravelTimeUtil.toHourMinute(travelInfo.destTime))
        arrivalDateRecord.setSelectedName(viewModel?.let { AllaDorViewModel.formatDate(dateFormat, travelInfo.destDate) })
    }

    /**
     * Record dimensions are recomputed for the new configuration, and open sheets are dismissed
     * rather than resized.
     */
    override fun onScreenConfigurationChanged(first: Boolean, second: Boolean, third: Boolean) {
        super.onScreenConfigurationChanged(first, second, third)
        trainNoRecord.applyDimens()
        deptStationRecord.applyDimens()
        arrivalStationRecord.applyDimens()
        deptSheet?.dismiss()
        arrivalSheet?.dismiss()
    }

    /**
     * Only newMode is consulted. Mode 1 hides both times and the arrival date and sets station
     * record type 2. Mode 3 shows every record and sets type 1. In mode 1 the departure date's
     * visibility is left as it was.
     */
    override fun onModeChanged(oldMode: Int, newMode: Int) {
        when (newMode) {
            1 -> {
                trainNoRecord.isVisible = true
                deptStationRecord.isVisible = true
                arrivalStationRecord.isVisible = true
                seatRecord.isVisible = true

                deptTimeRecord.isGone = true
                arrivalTimeRecord.isGone = true
                arrivalDateRecord.isGone = true

                deptStationRecord.setRecordType(2)
                arrivalStationRecord.setRecordType(2)
            }

            3 -> {
                deptDateRecord.isVisible = true
                deptDateRecord.isVisible = true
                trainNoRecord.isVisible = true
                deptTimeRecord.isVisible = true
                arrivalTimeRecord.isVisible = true
                deptStationRecord.isVisible = true
                arrivalStationRecord.isVisible = true
                seatRecord.isVisible = true
                arrivalDateRecord.isVisible = true

                deptStationRecord.setRecordType(1)
                arrivalStationRecord.setRecordType(1)
            }
        }
    }

    /**
     * Both sheets get a selection handler bound to this fragment; they differ in their third flag,
     * true for departure and false for arrival. Each wheel is cached and given the current extra
     * padding as its margin.
     */
    override fun setupControllers(activity: FragmentActivity) {
        deptSheet = createBottomSheetHost(
            activity,
            false,
            true,
            TrainScheduleSelectedHandler(this)
        )
        deptWheel = deptSheet?.wheel
        deptWheel?.setExtraMargin(getExtraHorizontalPadding())

        arrivalSheet = createBottomSheetHost(
            activity,
            false,
            false,
            TrainScheduleSelectedListener(this)
        )
        arrivalWheel = arrivalSheet?.wheel
        arrivalWheel?.setExtraMargin(getExtraHorizontalPadding())
    }

    override fun setupListeners() {
        super.setupListeners()

        // Tapping the departure station only hides the keyboard here.
        deptStationRecord.setSelectListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tryHideSoftInput()
            }
        })
        // In edit mode the departure check is skipped and only a schedule list is required.
        // Otherwise a departure schedule must exist in the view model before the arrival sheet can
        // open.
        arrivalStationRecord.setSelectListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                tryHideSoftInput()
                if (isEdit) {
                    processArrivalStationClickForModifyTrip()
                } else if (viewModel?.deptTrainSchedule == null) {
                    showToast(R.string.pa_travel_manual_toast_select_dept_station_first)
                } else {
                    onArrivalStationClicked()
                }
            }
        })

        trainNoRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) {
                setTransportationNo(input)
            }

        })
        // Typed station names go straight into currentTravelInfo and are dropped when it is null.
        deptStationRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) {
                viewModel?.also {
                    it.currentTravelInfo?.deptName = input
                }
            }
        })
        arrivalStationRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(input: String) {
                viewModel?.also {
                    it.currentTravelInfo?.destName = input
                }
            }
        })
    }

    /**
     * Both wheel margins are re-read from getExtraHorizontalPadding after the base class has
     * handled the new padding.
     */
    override fun onExtraPaddingChanged(padding: Int) {
        super.onExtraPaddingChanged(padding)
        deptWheel?.setExtraMargin(getExtraHorizontalPadding())
        arrivalWheel?.setExtraMargin(getExtraHorizontalPadding())
    }

    /**
     * requireViewById throws if an id is missing. This must run before any other method touches
     * the lateinit records.
     */
    override fun bindViews(view: View) {
        super.bindViews(view)
        trainNoRecord = view.requireViewById(R.id.record_train_no)
        deptStationRecord = view.requireViewById(R.id.record_dept_station)
        arrivalStationRecord = view.requireViewById(R.id.record_arrival_station)
    }

    /**
     * A null schedule clears the name to an empty string, and the departure time is taken from
     * startTime. Changes are detected by equality with selectedDeptSchedule. For example, after
     * picking stop A and an arrival, picking B clears the arrival, but picking A again keeps it.
     */
    fun setDeptSchedule(
        schedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule?
    ) {
        val name = schedule?.getStationName(true) ?: ""
        deptStationRecord.setSelectedName(name)
        viewModel?.deptTrainSchedule = schedule
        viewModel?.currentTravelInfo?.also {
            it.deptName = name
            it.deptTime = TravelTimeUtil.toHourMinute(schedule?.startTime)
            it.deptTrainSchedule = schedule
        }

        // 如果出发站变更了，那么将到达站清空
        if (schedule != selectedDeptSchedule) {
            setArrivalSchedule(null)
        }
        selectedDeptSchedule = schedule
    }

    /**
     * A null schedule clears the arrival name, date, time and object. A Gson JSON copy of the
     * schedule is stored next to the object.
     */
    fun setArrivalSchedule(schedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule?) {
        val name = schedule?.getStationName(false) ?: ""
        arrivalStationRecord.setSelectedName(name)

        viewModel?.currentTravelInfo?.also {
            it.destName = name
            it.destDate = schedule?.arriveDate
            it.destTime = TravelTimeUtil.toHourMinute(schedule?.arriveTime)
            it.arriveTrainSchedule = schedule
            it.arriveTrainScheduleJson = TravelCenter.gson.toJson(schedule)
        }
    }

    /**
     * The two-stop shortcut reads from the passed travelInfo. selectedDeptSchedule is set first so
     * setDeptSchedule sees no change and does not clear anything, and then stop 2 is set as the
     * arrival. Otherwise the list comes from the view model: with 5 stops, stops 1 to 4 are
     * offered. With a single stop, subList(0, 0) is empty and showDeptSheet logs and returns.
     */
    fun showDeptStationSheet(travelInfo: ManualTravelInfo?) {
        val schedules = travelInfo?.trainInfoFromServer?.trainScheduleList

        // 仅有出发、到达两站时直接选中，不再弹出选择
        if (schedules != null && schedules.size == 2) {
            selectedDeptSchedule = schedules[0]
            setDeptSchedule(selectedDeptSchedule)
            setArrivalSchedule(schedules[1])
            return
        }

        val deptStations = viewModel?.let { vm ->
            val scheduleList = vm.currentTravelInfo?.trainInfoFromServer?.trainScheduleList
            if (scheduleList.isNullOrEmpty()) {
                Log.e(VIEW_MODEL_TAG, "requireDeptStations failed: scheduleList is empty")
                null
            } else {
                scheduleList.subList(0, scheduleList.size - 1)
            }
        }
        showDeptSheet(deptStations, viewModel?.currentTravelInfo?.deptTrainSchedule)
    }

    private fun showDeptSheet(
        deptStations: List<SmsTravelInfoFromServerTrainInfo.TrainSchedule>?,
        deptTrainSchedule: SmsTravelInfoFromServerTrainInfo.TrainSchedule?
    ) {
        if (deptStations.isNullOrEmpty()) {
            Log.e(TAG, "showDeptStationSheet failed: deptStations is empty")
            return
        }

        // The previous departure is preselected, or else the first stop. halfExpandOnShow is true
        // below 6 entries: 5 stations give true and 6 give false.
        val selected = deptTrainSchedule ?: deptStations.first()
        deptWheel?.stationList = deptStations
        deptWheel?.selectedStation = selected
        deptSheet?.halfExpandOnShow = deptStations.size < 6
        deptSheet?.show()
    }

    /**
     * Edit-mode path: only a non-empty schedule list is needed, with no departure check; without
     * one the same toast is shown.
     */
    private fun processArrivalStationClickForModifyTrip() {
        val schedules = viewModel?.currentTravelInfo?.trainInfoFromServer?.trainScheduleList
        if (schedules.isNullOrEmpty()) {
            Log.i(TAG, "processArrivalStationClickForModifyTrip error: no schedules")
            showToast(R.string.pa_travel_manual_toast_select_dept_station_first)
            return
        }

        showArrivalStationSheet()
    }

    /**
     * Reached only when a departure schedule exists; still needs a non-empty schedule list before
     * opening the sheet.
     */
    private fun onArrivalStationClicked() {
        val schedules = viewModel?.currentTravelInfo?.trainInfoFromServer?.trainScheduleList
        if (schedules.isNullOrEmpty()) {
            Log.i(TAG, "onArrivalStationClicked error: no schedules")
            showToast(R.string.pa_travel_manual_toast_select_dept_station_first)
            return
        }

        showArrivalStationSheet()
    }

    fun showArrivalStationSheet() {
        val destStations = viewModel?.let { vm ->
            val selectedDeptTrain = vm.deptTrainSchedule
            val schedules = vm.currentTravelInfo?.trainInfoFromServer?.trainScheduleList
            if (schedules.isNullOrEmpty()) {
                Log.e(VIEW_MODEL_TAG, "requireArrivalStations failed: scheduleList is empty")
                null
            } else {
                // indexOf matches by equality. With 6 stops and the departure at index 2, stops 3
                // to 5 are offered. A departure not found in the list gives -1, so the list starts
                // at index 1 and skips only the first stop.
                val deptIndex = schedules.indexOf(selectedDeptTrain)
                val startIndex = if (deptIndex == -1) 1 else deptIndex + 1
                schedules.subList(startIndex, schedules.size)
            }
        }

        if (destStations.isNullOrEmpty()) {
            Log.e(TAG, "showArrivalStationSheet failed: data is empty")
            return
        }
        // The previously chosen arrival is preselected, falling back to the final stop of the
        // line.
        val selected =
            viewModel?.currentTravelInfo?.arriveTrainSchedule ?: destStations.last()
        arrivalWheel?.stationList = destStations
        arrivalWheel?.selectedStation = selected
        arrivalSheet?.halfExpandOnShow = destStations.size < 6
        arrivalSheet?.show()
    }

    /**
     * The layout is assigned in onCreate, ahead of any view the base class inflates from
     * layoutRes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layoutRes = R.layout.pa_fragment_travel_manual_train
    }

    /**
     * Sheets are dismissed before their references are nulled, so no sheet stays on screen or
     * stays referenced after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        deptSheet?.dismiss()
        deptSheet = null
        deptWheel = null
        arrivalSheet?.dismiss()
        arrivalSheet = null
        arrivalWheel = null
    }

    companion object {
        /**
         * Log tags for this fragment's own messages and for the schedule-list lookups it performs
         * on the view model's data.
         */
        private const val TAG = "TravelFlightManualFragment"
        private const val VIEW_MODEL_TAG = "TravelTrainManualViewModel"
    }
}
