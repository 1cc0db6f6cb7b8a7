/*
 * Applies a time picked in the dialog in three places: the fragment's destTime, the arrival row's
 * label and the view model's current travel info.
 */
package allador

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.util.TwoDigitFormat
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import miuix.appcompat.app.TimePickerDialog
import app.report.time.TimeStamp

class ManualTimeSetListener(
    @JvmField
    val fragment: BaseAllaDorFragment<AllaDorViewModel>
) : TimePickerDialog.OnTimeSetListener {

    override fun a(hour: Int, minute: Int) {
        val arrivalTime = fragment.destTime
        // With no time stored yet a new TimeStamp is created; otherwise the existing object is
        // changed in place.
        if (arrivalTime == null) {
            fragment.destTime = TimeStamp(hour, minute)
        } else {
            arrivalTime.hour = hour
            arrivalTime.minute = minute
        }
        // The label is built from the fragment's timeFormat pattern, with hour and minute each
        // passed through padTwoDigits.
        fragment.arrivalTimeRecord.setSelectedName(String.format(fragment.timeFormat.value, TwoDigitFormat.padTwoDigits(hour), TwoDigitFormat.padTwoDigits(minute)))
        val editingTravelInfo = fragment.viewModel?.currentTravelInfo
        // Skipped when the view model or its current travel info is null, so only the fragment and
        // label change.
        if (editingTravelInfo != null) {
            editingTravelInfo.destTime = BaseAllaDorFragment.formatTime(hour, minute)
        }
    }
}
