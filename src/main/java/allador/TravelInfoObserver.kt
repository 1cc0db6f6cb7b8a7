/*
 * Loads trip dates and the transport number into the fragment when the view model reports whether
 * trip info was acquired. On true with a current trip, it parses the departure and destination
 * dates, then binds the trip and updates the trip type. On false, it clears those fields and shows
 * a failure toast.
 */
package allador

import android.util.Log
import androidx.lifecycle.Observer
import com.miui.personalassistant.R
import com.miui.personalassistant.service.express.util.DateUtil
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.utils.ToastUtils

private const val TAG = "AllaDor.BaseAllaDorFragment"

/**
 *@Description:行程变化观察者
 */
internal class TravelInfoObserver(private val fragment: BaseAllaDorFragment<*>) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        // True with no current trip changes nothing.
        if (value as Boolean) {
            val travelInfo = fragment.viewModel?.currentTravelInfo
            if (travelInfo != null) {

                // deptDate is then set to this same object, so later in-place edits made by
                // DeptDateSetListener through either field change both.
                fragment.originDeptDate = DateUtil.parseDateString(travelInfo.deptDate)
                fragment.transportationNo = travelInfo.transportationNo
                fragment.deptDate = fragment.originDeptDate
                fragment.arrivalDate = DateUtil.parseDateString(travelInfo.destDate)
                Log.i(
                    TAG,
                    "initVarsAfterAcquired: originDeptDate = ${travelInfo.deptDate}, deptDate = ${fragment.deptDate}, arrDate = ${fragment.arrivalDate}"
                )
                //绑定行程信息
                fragment.bindTravelInfo(travelInfo)
                fragment.updateTripType(travelInfo)
            }
        } else {
            fragment.originDeptDate = null
            fragment.transportationNo = null
            fragment.deptDate = null
            fragment.arrivalDate = null
            ToastUtils.showToastRes(
                R.string.pa_travel_manual_toast_acquire_travel_info_failed,
                fragment.requireContext()
            )
        }
    }
}
