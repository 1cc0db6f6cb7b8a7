/*
 * Applies a picked return date: the zero-based picker month goes to setDateFields unchanged, while
 * fragment.returnDate, created or edited in place, stores the one-based month.
 */
package allador

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import app.report.time.TimeStamp as TravelDateTime
import miuix.appcompat.app.DatePickerDialog
import miuix.pickerwidget.widget.DatePicker

/**
 *@Description:回程日期选择监听
 */
internal class ReturnDateSetListener(private val fragment: BaseAllaDorFragment<*>) :
    DatePickerDialog.OnDateSetListener {
    override fun onDateSet(datePicker: DatePicker, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        fragment.setDateFields(year, monthOfYear, dayOfMonth)
        // monthOfYear 11 becomes month 12; unlike the departure listener, this one does no change
        // check and no label update.
        val month = monthOfYear + 1
        val returnDate = fragment.returnDate
        if (returnDate == null) {
            fragment.returnDate = TravelDateTime(year, month, dayOfMonth)
        } else {
            returnDate.year = year
            returnDate.month = month
            returnDate.day = dayOfMonth
        }
    }
}
