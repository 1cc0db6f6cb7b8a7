/*
 * Arrival-time counterpart of the departure listener: it creates fragment.destTime or updates it
 * in place, labels the item returned by destTimeItem(), and passes the
 * BaseAllaDorFragment.buildTime result to the current trip's setDestTime.
 */
package allador

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import app.report.time.TimeStamp as TravelDateTime
import miuix.appcompat.app.TimePickerDialog

/**
 *@Description:到达时间选择监听
 */
internal class DestTimeSetListener(private val fragment: BaseAllaDorFragment<*>) :
    TimePickerDialog.OnTimeSetListener {
    override fun a(hour: Int, minute: Int) {
        val destTime = fragment.destTime
        if (destTime == null) {
            fragment.destTime = TravelDateTime(hour, minute)
        } else {
            destTime.hour = hour
            destTime.minute = minute
        }
        // An unset timeFormat value makes the non-null assertion throw here as well.
        fragment.destTimeItem().setSelectedName(
            String.format(
                fragment.timeFormat.value!!,
                TravelTimeUtil.formatTwoDigits(hour), TravelTimeUtil.formatTwoDigits(minute)
            )
        )
        // Without a loaded trip, only the fragment field and the label change.
        if (fragment.viewModel?.currentTravelInfo != null) {
            fragment.viewModel?.currentTravelInfo?.setDestTime(
                BaseAllaDorFragment.buildTime(
                    hour,
                    minute
                )
            )
        }
    }
}
