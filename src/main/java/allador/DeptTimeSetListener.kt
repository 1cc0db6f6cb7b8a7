/*
 * Applies a picked departure time: it creates fragment.deptTime or edits it in place, shows the
 * time on deptTimeRecord through the fragment's timeFormat, and copies it into the view model's
 * current trip when one exists.
 */
package allador

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import app.report.time.TimeStamp as TravelDateTime
import miuix.appcompat.app.TimePickerDialog

/**
 *@Description:出发时间选择监听
 */
internal class DeptTimeSetListener(private val fragment: BaseAllaDorFragment<*>) :
    TimePickerDialog.OnTimeSetListener {
    override fun a(hour: Int, minute: Int) {
        val deptTime = fragment.deptTime
        if (deptTime == null) {
            fragment.deptTime = TravelDateTime(hour, minute)
        } else {
            deptTime.hour = hour
            deptTime.minute = minute
        }
        // timeFormat.value must be set before a time is picked; a null value makes the non-null
        // assertion throw.
        fragment.deptTimeRecord.setSelectedName(
            String.format(
                fragment.timeFormat.value!!,
                TravelTimeUtil.formatTwoDigits(hour), TravelTimeUtil.formatTwoDigits(minute)
            )
        )
        if (fragment.viewModel?.currentTravelInfo != null) {
            fragment.viewModel?.currentTravelInfo?.deptTime = BaseAllaDorFragment.formatTime(
                hour,
                minute
            )
        }
    }
}
