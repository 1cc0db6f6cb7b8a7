/*
 * Drives a page for entering or editing a train or flight trip by hand, leaving the layout, field
 * checks and trip-specific records to subclasses. onCreate reads the edit flag and trip id and
 * obtains the view model, onCreateView inflates layoutRes, and onViewCreated binds the shared
 * record views, wires listeners and controllers, observes four view-model LiveData streams,
 * applies the current mode and then either loads the trip or creates a new one. Date and time
 * picks write display text into record views and values into the view model's currentTravelInfo. A
 * change of departure date or travel number goes through onCoreRecordsChanged, which rebuilds the
 * info, clears derived times and re-runs mode selection. Theme and screen changes reapply styles,
 * close pickers and rebuild a showing loading dialog.
 */
package com.miui.personalassistant.service.travel.base

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.ViewTask
import com.miui.personalassistant.service.express.util.DateUtil
import com.miui.personalassistant.service.shopping.pages.ui.fragment.MultiActionClickListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingActionListener
import com.miui.personalassistant.service.shopping.pages.ui.fragment.ShoppingSettingClickListener
import com.miui.personalassistant.service.travel.page.ManualActivityCallback as SavePageResult
import com.miui.personalassistant.service.travel.page.AllaDorActivity
import com.miui.personalassistant.service.travel.page.SaveAction
import com.miui.personalassistant.travelservice.util.TravelTimeUtil as DigitUtils
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.service.travel.views.BottomSheetController
import com.miui.personalassistant.service.travel.views.StationSheetHolder
import travel.notify.TravelInfoProvider
import com.miui.personalassistant.service.travel.views.TripRecordGroup
import com.miui.personalassistant.service.travel.views.TripRecordView
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.service.travel.util.ResourceStringSupplier
import com.miui.personalassistant.utils.ViewUtil as ViewStyleUtils
import app.track2.AnalyticsTracker
import app.report.time.TimeStamp as TravelDateTime
import allador.ManualFragmentClickListener
import allador.ProgressObserver
import allador.SaveResultObserver
import allador.TravelInfoObserver
import allador.TripStatusObserver
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.DatePickerDialog
import miuix.appcompat.app.ProgressDialog
import miuix.appcompat.app.TimePickerDialog

/**
 * Subclasses must set layoutRes before onCreateView and supply the view-model class, mode handling
 * and field checks. The lateinit view fields are bound in bindViews during onViewCreated, so
 * touching them earlier throws.
 */
abstract class BaseAllaDorFragment<VM : AllaDorViewModel> : Fragment() {

    companion object {
        private const val TAG = "AllaDor.BaseAllaDorFragment"

        /**
         * Joins year, month and day with hyphens, each passed through formatTwoDigits. The month
         * must already be one-based; onArrivalDateSelected adds 1 to the picker's month before
         * calling this.
         */
        @JvmStatic
        fun formatDateString(year: Int, month: Int, day: Int): String = 
            "${DigitUtils.formatTwoDigits(year)}-${DigitUtils.formatTwoDigits(month)}-${DigitUtils.formatTwoDigits(day)}"

        /** A trip time as the travel info stores it (HH:mm:ss). */
        @JvmStatic
        fun formatTime(hour: Int, minute: Int): String =
            "${DigitUtils.formatTwoDigits(hour)}:${DigitUtils.formatTwoDigits(minute)}:00"

        /**
         * Same two-digit parts as formatDateString, but month and day are joined with no separator
         * and the year is left out.
         */
        @JvmStatic
        fun formatMonthDay(month: Int, day: Int): String = 
            "${DigitUtils.formatTwoDigits(month)}${DigitUtils.formatTwoDigits(day)}"

        /**
         * Builds a station picker sheet for airports or stations, departure or arrival, and wraps
         * it in a bottom-sheet controller. The listener is handed to the sheet and receives its
         * selections.
         */
        @JvmStatic
        fun <T : TravelInfoProvider> createBottomSheetHost(
            activity: FragmentActivity,
            isAirport: Boolean,
            isDeparture: Boolean,
            listener: StationSheetHolder.StationSelectListener<T>,
        ): BottomSheetController<StationSheetHolder<T>> {
            val wheel = StationSheetHolder<T>(activity, isAirport, isDeparture).apply {
                selectListener = listener
            }
            // The controller does not open half-expanded and can be dragged.
            return BottomSheetController<StationSheetHolder<T>>(activity, wheel).apply {
                halfExpandOnShow = false
                draggable = true
            }
        }
    }

    abstract fun isFlight(): Boolean
    abstract fun viewModelClass(): Class<VM>
    /**
     * Called with the old and the new mode before the mode field is updated, so oldMode is -1 on
     * the first call.
     */
    abstract fun onModeChanged(oldMode: Int, newMode: Int)
    abstract fun setupControllers(activity: FragmentActivity)
    /**
     * Compared with mode after loading, on view creation and after a core change; onModeChanged
     * runs only when the two differ. Mode 3 also changes how onCoreRecordsChanged handles the
     * arrival date.
     */
    open fun getTravelType(): Int = 1

    @CallSuper
    open fun getRequiredMessageRes(label: String): Int? = when (label) {
        deptDateLabel -> R.string.pa_travel_manual_toast_check_required_dept_date
        deptTimeLabel -> R.string.pa_travel_manual_toast_check_required_dept_time
        arrTimeLabel -> R.string.pa_travel_manual_toast_check_required_arr_time
        arrDateLabel -> R.string.pa_travel_manual_toast_check_required_arr_date
        else -> null
    }

    /**
     * Loaded lazily because getString needs an attached fragment; reading any of these labels
     * before attach throws.
     */
    val deptDateLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_dept_date) }
    val deptTimeLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_dept_time) }
    val arrTimeLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_arr_time) }
    val arrDateLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_arr_date) }
    val dateFormat: String by lazy { getString(R.string.pa_travel_manual_date_format) }
    /**
     * Held as a Lazy object rather than a delegate, so callers read it through value.
     */
    val timeFormat: Lazy<String> = lazy { getString(R.string.pa_travel_manual_time_format) }
    /** Shown when verification finds no such train or flight. */
    val noDataTip: Lazy<String> = lazy {
        getString(
            if (isFlight()) R.string.pa_travel_manual_verify_flight_not_found
            else R.string.pa_travel_manual_verify_train_not_found
        )
    }
    /** Shown when the verified train or flight is cancelled. */
    val errorTip: Lazy<String> = lazy { ResourceStringSupplier(this, 1).invoke() as String }
    val transportationLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_travel_no) }
    val timeOrderMessage: String by lazy { getString(R.string.pa_travel_manual_arrival_after_departure) }

    val seatLabel: String by lazy { getString(R.string.pa_travel_manual_record_label_seat) }
    val seatHint: String by lazy { getString(R.string.pa_travel_manual_record_hint_seat) }
    val resourceString: String by lazy { getString(R.string.pa_travel_manual_image_parse_travel_no) }

    /**
     * Set in onCreate and cleared in onDestroy. Every use goes through a null-safe call, so calls
     * after destroy do nothing.
     */
    @JvmField
    var viewModel: VM? = null

    /**
     * Filled from the host in onAttach when the host implements the callback, and replaced by the
     * result passed to onSavePerformed.
     */
    @JvmField
    var savePageResult: SavePageResult? = null

    /**
     * Cleared when a new trip is created in onViewCreated.
     */
    var pendingDate: TravelDateTime? = null

    /** The departure date the trip had when loaded or last picked; a pick of the same day changes nothing. */
    var originDeptDate: TravelDateTime? = null

    /** Shown when the departure date picked lies too far ahead. */
    val overlapTip: Lazy<String> = lazy { getString(R.string.pa_travel_manual_toast_check_dept_date) }

    /**
     * Stays null until the first setTransportationNo. After that it holds the trimmed number and
     * decides whether a later set counts as a core change.
     */
    @JvmField
    var transportationNo: String? = null
    /**
     * setDateFields stores deptDate with a one-based month. checkTimeFilledCorrectly compares
     * deptDate with arrivalDate by year, month and day.
     */
    var deptDate: TravelDateTime? = null
    var arrivalDate: TravelDateTime? = null
    /**
     * Parsed from the trip in parseTravelTimes and reset to null on every core change.
     */
    var deptTime: TravelDateTime? = null
    var destTime: TravelDateTime? = null

    /**
     * Kept so dismissDialogs can close them on theme change, screen change and destroy.
     */
    var startDeptDateDialog: DatePickerDialog? = null
    var endDeptDateDialog: DatePickerDialog? = null
    var startTimeDialog: TimePickerDialog? = null
    var endTimeDialog: TimePickerDialog? = null

    /**
     * Set in onStop so the next onStart reports the page exposure again. The first exposure is
     * reported in onViewCreated.
     */
    var shouldTrackOnStart = false
    /** The kind of trip verification found, reported when the trip is added; null when unverified. */
    var verifiedTripType: String? = null
    var optionalGroupHint: String? = null

    lateinit var container: LinearLayout
    lateinit var requiredGroupNameView: TextView
    lateinit var optionalGroupNameView: TextView
    lateinit var coreDivider: View
    lateinit var coreDividerContainer: FrameLayout
    lateinit var deptDateRecord: TripRecordView
    lateinit var requiredGroup: TripRecordGroup
    lateinit var deptTimeRecord: TripRecordView
    lateinit var arrivalTimeRecord: TripRecordView
    lateinit var arrivalDateRecord: TripRecordView
    lateinit var seatRecord: TripRecordView

    /**
     * Read from the arguments. It decides whether onViewCreated loads the trip by tripId or starts
     * a new one.
     */
    var isEdit = false
    var rootView: View? = null
    var loadingDialog: ProgressDialog? = null
    var tripId: Int = -1

    /**
     * Must be set to a layout id before onCreateView; left at -1 it makes onCreateView throw.
     */
    var layoutRes = -1

    /**
     * -1 means no mode has been applied yet, so the first comparison with getTravelType calls
     * onModeChanged unless that returns -1.
     */
    var mode: Int = -1

    @CallSuper
    open fun parseTravelTimes(travelInfo: ManualTravelInfo) {
        deptTime = DateUtil.parseTimeString(travelInfo.deptTime)
        destTime = DateUtil.parseTimeString(travelInfo.destTime)
    }

    @CallSuper
    fun onArrivalDateSelected(year: Int, month: Int, day: Int) {
        // the picker reports a zero-based month
        val displayMonth = month + 1
        // The display text comes from the dateFormat pattern filled with three two-digit parts.
        // For example, a picker month of 0 is shown and stored as month 1.
        arrivalDateRecord.selectedName = String.format(
            dateFormat,
            DigitUtils.formatTwoDigits(year),
            DigitUtils.formatTwoDigits(displayMonth),
            DigitUtils.formatTwoDigits(day),
        )
        // The stored date uses formatDateString, whatever the display pattern is.
        viewModel?.currentTravelInfo?.destDate = formatDateString(year, displayMonth, day)
    }

    /** Keeps the picked departure date; the picker's month is zero-based. */
    fun setDateFields(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // For example, a picker month of 11 is stored as month 12.
        deptDate = TravelDateTime(year, monthOfYear + 1, dayOfMonth)
    }

    /** Shows the records of the mode the loaded trip calls for. */
    fun updateTripType(travelInfo: ManualTravelInfo) {
        Log.i(TAG, "updateTripType: id = ${travelInfo.id}, mode = $mode")
        // Only the trip's id and the old mode are logged. The new mode comes from getTravelType,
        // not from the info passed in.
        val newMode = getTravelType()
        if (newMode != mode) {
            onModeChanged(mode, newMode)
            mode = newMode
        }
    }

    @CallSuper
    open fun onExtraPaddingChanged(extraHorizontalPadding: Int) {
        Log.i(TAG, "onExtraPaddingChanged: extraHorizontalPadding = $extraHorizontalPadding")
        updateHorizontalPadding(extraHorizontalPadding)
    }

    @CallSuper
    fun onCoreRecordsChanged(
        isDeptDateChanged: Boolean,
        isTravelNoChanged: Boolean,
    ) {
        Log.i(
            TAG,
            "onCoreRecordsChanged: deptDateChanged = $isDeptDateChanged, travelNoChanged = $isTravelNoChanged, mode = $mode"
        )
        onBeforeCoreRecordsChanged()
        val model = viewModel
        val oldInfo = model?.currentTravelInfo
        val newInfo = model?.createManualTravelInfo()
        // For example, with an unchanged departure date in mode 2, both deptDate and destDate are
        // copied. In mode 3 only deptDate is copied, and the arrival date is cleared further down.
        if (newInfo != null && !isDeptDateChanged) {
            newInfo.deptDate = oldInfo?.deptDate
            if (mode != 3) {
                newInfo.destDate = oldInfo?.destDate
            }
        }
        // A changed number is not copied, so the rebuilt info keeps whatever
        // createManualTravelInfo gave it.
        if (newInfo != null && !isTravelNoChanged) {
            newInfo.transportationNo = oldInfo?.transportationNo
        }
        if (newInfo != null) {
            // A missing old info gives id 0.
            newInfo.id = oldInfo?.id ?: 0
        }
        onAfterCoreRecordsChanged()

        if (mode == 3) {
            arrivalDate = null
        }
        deptTime = null
        destTime = null
        optionalGroupHint = null
        // These three references are dropped without dismissing the dialogs, and
        // startDeptDateDialog is kept.
        startTimeDialog = null
        endDeptDateDialog = null
        endTimeDialog = null
        val newMode = getTravelType()
        if (newMode != mode) {
            onModeChanged(mode, newMode)
            mode = newMode
        }
    }

    @CallSuper
    open fun applyColors(isDarkMode: Boolean) {
        ViewStyleUtils.setTextColorRes(requiredGroupNameView, R.color.pa_travel_manual_group_name_text_color)
        ViewStyleUtils.setTextColorRes(optionalGroupNameView, R.color.pa_travel_manual_group_name_text_color)
        ViewStyleUtils.setBackgroundColorRes(R.color.pa_travel_manual_record_background_color, coreDividerContainer)
        ViewStyleUtils.setBackgroundColorRes(R.color.pa_travel_manual_record_divider_color, coreDivider)

        deptDateRecord.applyTheme()
        // only checks that the group view is bound
        requiredGroup
        deptTimeRecord.applyTheme()
        arrivalTimeRecord.applyTheme()
        seatRecord.applyTheme()
        arrivalDateRecord.applyTheme()

        // Open pickers are closed. A showing loading dialog is replaced by a fresh one from
        // showLoading.
        dismissDialogs()
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dismissLoading()
            showLoading()
        }
    }

    @CallSuper
    fun updateHorizontalPadding(extraHorizontalPadding: Int) {
        Log.i(TAG, "onExtraHorizontalPaddingUpdated: extraHorizontalPadding = $extraHorizontalPadding")
        val paddingStart = extraHorizontalPadding + resources.getDimensionPixelSize(
            R.dimen.pa_travel_manual_record_margin_horizontal
        )
        // -1 keeps the current horizontal padding
        val left = if (paddingStart == -1) container.paddingLeft else paddingStart
        val right = if (paddingStart == -1) container.paddingRight else paddingStart
        // When both sides already match, the view is not touched.
        if (left == container.paddingLeft && right == container.paddingRight) {
            return
        }
        container.setPadding(left, container.paddingTop, right, container.paddingBottom)
    }

    @CallSuper
    open fun onSavePerformed(result: SavePageResult) {
        Log.i(TAG, "onSavePerformed: mode = $mode")
        savePageResult = result
        requireActivity()
            .currentFocus
            ?.let { it.post(ViewTask(it, 1)) }
    }

    /**
     * The stored value is null before the first call, so that call never counts as a core change.
     */
    fun setTransportationNo(transportationNoForSave: String) {
        transportationNo?.let { current ->
            if (!TextUtils.equals(current, transportationNoForSave)) {
                // This runs before either copy of the number is updated, so the rebuilt info does
                // not take the old number.
                onCoreRecordsChanged(false, true)
            }
        }
        // The field keeps the trimmed number, but the view model receives the argument as given.
        transportationNo = transportationNoForSave.trim()
        viewModel?.currentTravelInfo?.transportationNo = transportationNoForSave
    }

    @CallSuper
    open fun onScreenConfigurationChanged(
        sizeChanged: Boolean,
        smallestWidthChanged: Boolean,
        orientationChanged: Boolean,
    ) {
        Log.i(
            TAG,
            "onScreenConfigurationChanged: sizeChanged = $sizeChanged, smallestWidthChanged = $smallestWidthChanged, orientationChanged = $orientationChanged"
        )
        ViewStyleUtils.setMarginsRes(
            requiredGroupNameView, -1, R.dimen.pa_travel_manual_group_name_margin_top_to_titlebar, -1, -1
        )
        ViewStyleUtils.setTextSizeRes(requiredGroupNameView, R.dimen.pa_travel_manual_group_name_text_size)
        ViewStyleUtils.setPaddingsRes(
            requiredGroupNameView,
            -1,
            R.dimen.pa_travel_manual_group_name_padding_vertical,
            -1,
            R.dimen.pa_travel_manual_group_name_padding_vertical,
        )
        ViewStyleUtils.setMarginsRes(
            optionalGroupNameView, -1, R.dimen.pa_travel_manual_record_spacing, -1, -1
        )
        ViewStyleUtils.setTextSizeRes(optionalGroupNameView, R.dimen.pa_travel_manual_group_name_text_size)
        ViewStyleUtils.setPaddingsRes(
            optionalGroupNameView,
            -1,
            R.dimen.pa_travel_manual_group_name_padding_vertical,
            -1,
            R.dimen.pa_travel_manual_group_name_padding_vertical,
        )
        ViewStyleUtils.setMarginsRes(
            requiredGroup, -1, R.dimen.pa_travel_manual_record_spacing, -1, -1
        )
        ViewStyleUtils.setMarginsRes(
            requiredGroupNameView, R.dimen.pa_travel_manual_group_name_margin_start, -1, -1, -1
        )
        ViewStyleUtils.setMarginsRes(
            optionalGroupNameView, R.dimen.pa_travel_manual_group_name_margin_start, -1, -1, -1
        )
        ViewStyleUtils.setMarginsRes(
            coreDivider,
            R.dimen.pa_travel_manual_record_padding_horizontal,
            -1,
            R.dimen.pa_travel_manual_record_padding_horizontal,
            -1,
        )

        deptDateRecord.applyDimens()
        requiredGroup.updateRadius()
        deptTimeRecord.applyDimens()
        arrivalTimeRecord.applyDimens()
        seatRecord.applyDimens()
        arrivalDateRecord.applyDimens()
        updateHorizontalPadding(getExtraHorizontalPadding())

        // As in applyColors, pickers are closed and a showing loading dialog is rebuilt.
        dismissDialogs()
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dismissLoading()
            showLoading()
        }
    }

    @CallSuper
    open fun setupListeners() {
        deptDateRecord.setSelectListener(ManualFragmentClickListener(this))
        arrivalDateRecord.setSelectListener(ShoppingSettingClickListener(this, 1))
        deptTimeRecord.setSelectListener(ShoppingActionListener(this, 2))
        arrivalTimeRecord.setSelectListener(MultiActionClickListener(this, 3))
        seatRecord.setEditCallback(object : TripRecordView.EditCallback {
            override fun onInputChanged(inputText: String) {
                viewModel?.currentTravelInfo?.seatNumber = inputText
            }
        })
    }

    @CallSuper
    open fun bindViews(root: View) {
        container = root.requireViewById(R.id.container)
        requiredGroupNameView = root.requireViewById(R.id.group_name_required)
        optionalGroupNameView = root.requireViewById(R.id.group_name_optional)
        coreDivider = root.requireViewById(R.id.core_divider)
        coreDividerContainer = root.requireViewById(R.id.core_divider_container)
        deptDateRecord = root.requireViewById(R.id.record_dept_date)
        requiredGroup = root.requireViewById(R.id.group_required)
        deptTimeRecord = root.requireViewById(R.id.record_dept_time)
        arrivalTimeRecord = root.requireViewById(R.id.record_arrival_time)
        arrivalDateRecord = root.requireViewById(R.id.record_arrival_date)
        seatRecord = root.requireViewById(R.id.record_seat)
    }

    /**
     * Runs in onCoreRecordsChanged before the trip info is rebuilt; empty by default.
     */
    open fun onBeforeCoreRecordsChanged() {
    }

    /**
     * Runs after the trip info is rebuilt and before the dependent fields are cleared.
     */
    abstract fun onAfterCoreRecordsChanged()

    /** True for a trip being edited or one verification has found. */
    val isEditOrVerified: Boolean
        get() = isEdit || verifiedTripType != null

    /** The page's save button: the fragment checks its records and saves or verifies the trip. */
    fun handleActivityEvent(activity: AllaDorActivity) {
        onSaveRequested(SaveAction(activity))
    }

    @CallSuper
    open fun onSaveRequested(saveItem: SaveAction) {
        Log.i(TAG, "onSaveRequested: mode = $mode")
        tryHideSoftInput()
    }

    fun showToast(@StringRes messageRes: Int) {
        showToast(getString(messageRes))
    }

    /**
     * Shows nothing when the fragment is not added or is detached. Errors are logged, not thrown.
     */
    fun showToast(message: String) {
        try {
            if (isAdded && !isDetached) {
                ToastUtils.showToast(requireContext(), message)
                return
            }
            Log.i(TAG, "showToast failed: fragment is detached.")
        } catch (e: Exception) {
            Log.e(TAG, "showToast err", e)
        }
    }

    /**
     * Each call creates a new dialog and overwrites loadingDialog without dismissing an earlier
     * one, so callers that rebuild the dialog call dismissLoading first. A touch outside the
     * dialog does not cancel it.
     */
    fun showLoading() {
        val isValid = isAdded && !isDetached
        if (!isValid) {
            Log.e(TAG, "startLoading err: fragment is not attached.")
            return
        }
        ProgressDialog(requireActivity()).apply {
            setMessage(getString(R.string.pa_travel_manual_dialog_verify))
            setCanceledOnTouchOutside(false)
            loadingDialog = this
        }.show()
    }

    /**
     * Does nothing when the activity is finishing or destroyed. The exception requireActivity
     * throws when detached is caught and logged.
     */
    fun tryHideSoftInput() {
        try {
            val activity = requireActivity()
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            activity.currentFocus?.let { it.post(ViewTask(it, 1)) }
        } catch (e: Exception) {
            Log.e(TAG, "tryHideSoftInput err", e)
        }
    }

    /**
     * A dialog that is not showing is left in place, so its reference is kept.
     */
    fun dismissLoading() {
        loadingDialog?.takeIf { it.isShowing }?.let {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Returns 0 when the activity is finishing or destroyed, or when it is not a miuix
     * AppCompatActivity.
     */
    fun getExtraHorizontalPadding(): Int {
        val activity = requireActivity()
        if (activity.isFinishing || activity.isDestroyed) {
            Log.i(TAG, "getExtraHorizontalPadding: activity destroyed")
            return 0
        }
        return (activity as? AppCompatActivity)?.getExtraHorizontalPadding() ?: 0
    }

    /** The hosting page, told when the trip has been saved. */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the host does not implement the callback.
        savePageResult = context as? SavePageResult
    }

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            try {
                isEdit = bundle.getBoolean("isEdit")
                bundle.getBoolean("isFlight")
                tripId = bundle.getInt("tripId", -1)
            } catch (e: Exception) {
                Log.e(TAG, "parseArguments err", e)
            }
        }
        viewModel = ViewModelProvider(this).get(viewModelClass())
    }

    /**
     * Final so every subclass inflates through layoutRes. The view is inflated without being
     * attached to the container.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val layoutId = layoutRes
        if (layoutId == -1) {
            throw IllegalStateException("onCreateView error: fragment content is -1")
        }
        rootView = inflater.inflate(layoutId, container, false)
        return rootView!!
    }

    @CallSuper
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        updateHorizontalPadding(getExtraHorizontalPadding())
        setupListeners()
        val activity = requireActivity()
        val validActivity =
            if (activity.isFinishing || activity.isDestroyed) {
                Log.e(TAG, "setupControllers failed: activity is destroyed")
                null
            } else {
                activity
            }
        validActivity?.let { setupControllers(it) }
        viewModel?.verifyingLiveData?.observe(viewLifecycleOwner, ProgressObserver(this))
        viewModel?.foundLiveData?.observe(viewLifecycleOwner, TravelInfoObserver(this))
        viewModel?.verifyResultLiveData?.observe(viewLifecycleOwner, TripStatusObserver(this))
        viewModel?.saveResultLiveData?.observe(viewLifecycleOwner, SaveResultObserver(this))
        val newMode = getTravelType()
        if (newMode != mode) {
            onModeChanged(mode, newMode)
            mode = newMode
        }
        // An edit loads the trip by tripId, which is -1 when the argument was missing. A new trip
        // gets fresh info, and the entered values are cleared.
        if (isEdit) {
            viewModel?.acquireTravelInfoById(tripId)
        } else {
            viewModel?.createManualTravelInfo()
            pendingDate = null
            transportationNo = null
            deptDate = null
            arrivalDate = null
        }
        val flight = isFlight()
        if (AllaDorTracker.getTracker() != null) {
            AnalyticsTracker.trackExpose("", AllaDorTracker.buildStrokeTypeMap(flight) as Map<String, Any>)
        }
    }

    /**
     * Reports the exposure again only after an onStop has set the flag, then clears it.
     */
    final override fun onStart() {
        super.onStart()
        if (shouldTrackOnStart) {
            val flight = isFlight()
            if (AllaDorTracker.getTracker() != null) {
                AnalyticsTracker.trackExpose("", AllaDorTracker.buildStrokeTypeMap(flight) as Map<String, Any>)
            }
            shouldTrackOnStart = false
        }
    }

    /**
     * Marks the next start for an exposure report, then posts the focused-view task used by
     * tryHideSoftInput.
     */
    final override fun onStop() {
        super.onStop()
        try {
            shouldTrackOnStart = true
            requireActivity().currentFocus?.let { it.post(ViewTask(it, 1)) }
        } catch (e: Exception) {
            Log.e(TAG, "onStop.hideSoftInput err", e)
        }
    }

    /**
     * Closes the pickers and loading dialog and drops the view model, so later null-safe
     * view-model calls do nothing.
     */
    override fun onDestroy() {
        super.onDestroy()
        dismissDialogs()
        dismissLoading()
        this.viewModel = null
    }

    /**
     * Each dialog is dismissed without animation and its reference cleared, so a second call finds
     * nothing to close.
     */
    fun dismissDialogs() {
        startDeptDateDialog?.dismissWithoutAnimation()
        startDeptDateDialog = null
        endDeptDateDialog?.dismissWithoutAnimation()
        endDeptDateDialog = null
        startTimeDialog?.dismissWithoutAnimation()
        startTimeDialog = null
        endTimeDialog?.dismissWithoutAnimation()
        endTimeDialog = null
    }

    /**
     * Checks run in order: the subclass's required fields, then departure time, arrival time and
     * arrival date. The first failure stops the check with its own toast. If departure and arrival
     * fall on the same day, the arrival time must be strictly later. For example, 10:00 then 09:30
     * shows timeOrderMessage and returns false, and equal times fail too. Extra fields are checked
     * without toasts, and only after the times pass.
     */
    fun checkTimeFilledCorrectly(context: Context): Boolean {
        if (!validateRequiredFields(context) ||
            !checkRecordFilled(context, deptTimeRecord, true, deptTimeLabel) ||
            !checkRecordFilled(context, arrivalTimeRecord, true, arrTimeLabel) ||
            !checkRecordFilled(context, arrivalDateRecord, true, arrDateLabel)
        ) {
            return false
        }

        val deptDate = deptDate
        val deptTimeText = deptTimeRecord.getSelectedName()
        val arrDate = arrivalDate
        val arrTimeText = arrivalTimeRecord.getSelectedName()

        Log.i(
            TAG,
            "checkTimeFilledCorrectly: deptDate = $deptDate, deptTime = $deptTimeText, " +
                    "arrDate = $arrDate, arrTime = $arrTimeText"
        )

        // True when either date is missing or when year, month or day differ; the times are
        // compared only when both dates name the same day.
        val timeOrderValid = deptDate == null || arrDate == null ||
                deptDate.year != arrDate.year ||
                deptDate.month != arrDate.month ||
                deptDate.day != arrDate.day

        // on the same day the arrival time must be later than the departure time
        val timeValid = if (timeOrderValid) {
            true
        } else {
            TravelTimeUtil.timeToMillis(deptTimeText) < TravelTimeUtil.timeToMillis(arrTimeText)
        }

        if (!timeValid) {
            showToast(timeOrderMessage)
        }

        return timeValid && validateExtraFields(context, false)
    }

    /**
     * Fails on a null or empty value, whether that is the selected name or the typed input. The
     * toast goes straight to the given context without the fragment's attachment check, and none
     * is shown when the label has no message.
     */
    fun checkRecordFilled(
        context: Context,
        record: TripRecordView,
        useSelectedName: Boolean,
        label: String,
    ): Boolean {
        val text = if (useSelectedName) record.selectedName else record.inputText
        if (text.isNullOrEmpty()) {
            getRequiredMessageRes(label)?.let {
                ToastUtils.showToast(context, context.getString(it))
            }
            return false
        }
        return true
    }

    abstract fun validateRequiredFields(context: Context): Boolean

    /**
     * checkTimeFilledCorrectly calls this with showToast false, after the time checks pass.
     */
    abstract fun validateExtraFields(context: Context, showToast: Boolean): Boolean

    abstract fun bindTravelInfo(travelInfo: ManualTravelInfo)

    abstract fun fillTravelInfo(travelInfo: ManualTravelInfo?)
}
