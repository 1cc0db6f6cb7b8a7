/*
 * Handles a departure date picked in a date dialog and writes it into the hosting fragment's
 * fields, record label and view model. It converts the picker's zero-based month and warns when
 * the date lies more than 29 days ahead. It then compares the pick with originDeptDate to decide
 * whether anything changed. Only a changed date rewrites the label, the view-model trip,
 * originDeptDate and arrivalDate, and clears pendingDate, while deptDate is updated on every pick.
 * Existing date objects are edited in place, so any other holder of the same instance sees the
 * change.
 */
package allador

import android.util.Log
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import app.report.time.TimeStamp as TravelDateTime
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import miuix.appcompat.app.DatePickerDialog
import miuix.pickerwidget.widget.DatePicker

private const val TAG = "AllaDor.BaseAllaDorFragment"

/**
 *@Description:出发日期选择监听
 */
internal class DeptDateSetListener(private val fragment: BaseAllaDorFragment<*>) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The picker month is zero-based, so monthOfYear 0 becomes month 1, and every comparison
        // and TravelDateTime below uses this one-based value.
        val month = monthOfYear + 1
        val date = LocalDate.of(year, month, dayOfMonth)
        val today = LocalDate.now()
        var dateChanged = true
        // Positive for future dates and negative for past ones: a pick 30 days ahead gives 30 and
        // shows the toast, while 29 does not; the toast only warns and the date is still applied.
        val daysOffset = ChronoUnit.DAYS.between(today, date)
        Log.i(TAG, "checkDeptDateOverlay: today = {$today}, dept = {$date}, daysOffset = $daysOffset")
        if (daysOffset > 29) {
            fragment.showToast(fragment.overlapTip.value)
        }
        Log.i(TAG, "onDeptDateSelected: year = $year, monthOfYear = $monthOfYear, dayOfMonth = $dayOfMonth")
        // Matches on year, one-based month and day; with no previous date, the pick always counts
        // as changed.
        val originDeptDate = fragment.originDeptDate
        if (originDeptDate != null &&
            originDeptDate.year == year &&
            originDeptDate.month == month &&
            originDeptDate.day == dayOfMonth
        ) {
            //日期无变化
            dateChanged = false
            Log.i(TAG, "onDeptDateSelected: date not changed")
        }
        if (dateChanged) {
            fragment.deptDateRecord.setSelectedName(
                String.format(
                    fragment.dateFormat,
                    TravelTimeUtil.formatTwoDigits(year),
                    TravelTimeUtil.formatTwoDigits(month),
                    TravelTimeUtil.formatTwoDigits(dayOfMonth)
                )
            )
            fragment.onCoreRecordsChanged(true, false)
            if (fragment.viewModel?.currentTravelInfo != null) {
                fragment.viewModel?.currentTravelInfo?.deptDate = BaseAllaDorFragment.formatDateString(
                    year,
                    month,
                    dayOfMonth
                )
            }
            // Receives the zero-based monthOfYear, unlike the TravelDateTime objects.
            fragment.setDateFields(year, monthOfYear, dayOfMonth)
            val originDeptDate2 = fragment.originDeptDate
            if (originDeptDate2 == null) {
                fragment.originDeptDate = TravelDateTime(year, month, dayOfMonth)
            } else {
                originDeptDate2.year = year
                originDeptDate2.month = month
                originDeptDate2.day = dayOfMonth
            }
        }
        val deptDate = fragment.deptDate
        if (deptDate == null) {
            fragment.deptDate = TravelDateTime(year, month, dayOfMonth)
        } else {
            deptDate.year = year
            deptDate.month = month
            deptDate.day = dayOfMonth
        }
        if (dateChanged) {
            // A changed departure also resets the arrival date to the same day.
            val returnDate = fragment.arrivalDate
            if (returnDate == null) {
                fragment.arrivalDate = TravelDateTime(year, month, dayOfMonth)
            } else {
                returnDate.year = year
                returnDate.month = month
                returnDate.day = dayOfMonth
            }
            fragment.pendingDate = null
        }
    }
}
