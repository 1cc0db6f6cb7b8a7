/*
 * Turns a trip verification status into fragment actions and one exposure report. Statuses 0, 1
 * and 2 fill the trip, show a no-data tip or switch mode, and each of them sets a trip type.
 * Statuses 3, 4 and -1 only show a toast. The trip type is stored in verifiedTripType on every
 * call, and SaveResultObserver reads it after a successful add.
 */
package allador

import app.track2.AnalyticsTracker
import androidx.lifecycle.Observer
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.travelservice.util.AllaDorTracker

/**
 *@Description:行程状态变化观察者
 */
internal class TripStatusObserver(private val fragment: BaseAllaDorFragment<*>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        var tripType: String? = null
        // A null or non-Int value makes this cast throw; unlisted codes show nothing, leave
        // verifiedTripType null and report nothing.
        when (value as Int) {
            0 -> {
                fragment.fillTravelInfo(fragment.viewModel?.currentTravelInfo)
                tripType = "有数据行程"
            }
            1 -> {
                fragment.showToast(fragment.noDataTip.value)
                // onModeChanged runs only on a real transition, for example 1 to 3, and never 3
                // to 3.
                if (3 != fragment.mode) {
                    fragment.onModeChanged(fragment.mode, 3)
                    fragment.mode = 3
                }
                tripType = "无数据行程"
            }
            2 -> {
                if (2 != fragment.mode) {
                    fragment.onModeChanged(fragment.mode, 2)
                    fragment.mode = 2
                }
                tripType = "有数据行程_有途经点"
            }
            3 -> fragment.showToast(fragment.errorTip.value)
            4 -> fragment.showToast(R.string.pa_travel_manual_toast_trip_stopped)
            -1 -> fragment.showToast(R.string.pa_travel_manual_verify_fault)
        }
        // Overwritten on every call, so a later error status clears a type set earlier.
        fragment.verifiedTripType = tripType
        if (tripType == null) {
            return
        }

        val isFlightTrip = fragment.isFlight()
        if (AllaDorTracker.getTracker() != null) {
            val params = AllaDorTracker.buildStrokeTypeMap(isFlightTrip)
            params["trip_type"] = tripType
            AnalyticsTracker.trackExpose("603.36.4.1.41689", params as Map<String, Any>)
        }
    }
}
