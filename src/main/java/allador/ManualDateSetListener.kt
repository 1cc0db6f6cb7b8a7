/*
 * Applies a date picked in the dialog to the fragment, both through its callback and into its
 * stored arrival date.
 */
package allador

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import miuix.appcompat.app.DatePickerDialog
import miuix.pickerwidget.widget.DatePicker
import app.report.time.TimeStamp

class ManualDateSetListener(
    @JvmField
    val fragment: BaseAllaDorFragment<AllaDorViewModel>
) : DatePickerDialog.OnDateSetListener {

    override fun onDateSet(picker: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The fragment gets the raw zero-based month, before the conversion below.
        fragment.onArrivalDateSelected(year, monthOfYear, dayOfMonth)
        // The picker reports zero-based months.
        val month = monthOfYear + 1
        val arrivalDate = fragment.arrivalDate
        // With no date stored yet a new TimeStamp is created; otherwise the existing object is
        // changed in place. Picking March gives monthOfYear 2 and a stored month of 3.
        if (arrivalDate == null) {
            fragment.arrivalDate = TimeStamp(year, month, dayOfMonth)
        } else {
            arrivalDate.year = year
            arrivalDate.month = month
            arrivalDate.day = dayOfMonth
        }
    }
}
