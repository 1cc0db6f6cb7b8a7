/*
 * Reacts to the save result code: 0 closes the hosting page and reports analytics, -1 shows an
 * expired-save toast, and any other code is only logged. On success, edit mode always reports a
 * click whose page_stage tells whether the view model saw the trip modified. Add mode reports an
 * add_success event only when TripStatusObserver has left a verifiedTripType. Both reports are
 * skipped while AllaDorTracker has no tracker.
 */
package allador

import app.track2.AnalyticsTracker
import android.util.Log
import androidx.lifecycle.Observer
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.travelservice.util.AllaDorTracker

private const val TAG = "AllaDor.BaseAllaDorFragment"

/**
 *@Description:保存行程结果观察者
 */
internal class SaveResultObserver(private val fragment: BaseAllaDorFragment<*>) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        // A null or non-Int value makes this cast throw.
        val result = t as Int
        when (result) {
            0 -> {
                Log.i(TAG, "onSaveCompleted: save success, finished.")
                // Without a hosting page, onClose is skipped but tracking still runs.
                fragment.savePageResult?.onClose()
                val isFlightTrip = fragment.isFlight()
                val isEditMode = fragment.isEdit
                val verifiedTripType = fragment.verifiedTripType
                Log.i(
                    TAG,
                    "submitAddSuccessOrSaveTrack: isEditMode = $isEditMode, isFlightTrip = $isFlightTrip, verifiedTripType = $verifiedTripType"
                )
                if (isEditMode) {
                    // A missing view model gives null here, which is reported as not modified.
                    val travelInfoModified = fragment.viewModel?.isTravelInfoModified()
                    if (AllaDorTracker.getTracker() != null) {
                        val params = AllaDorTracker.buildStrokeTypeMap(isFlightTrip)
                        params["page_stage"] = if (travelInfoModified == true) "已修改" else "未修改"
                        AnalyticsTracker.trackClick("603.36.7.1.41704", params as Map<String, Any>)
                    }
                } else if (verifiedTripType != null && AllaDorTracker.getTracker() != null) {
                    // Reached only after TripStatusObserver stored a trip type, which it does for
                    // statuses 0, 1 or 2.
                    val params = AllaDorTracker.buildStrokeTypeMap(isFlightTrip)
                    params["trip_type"] = verifiedTripType
                    AnalyticsTracker.track("add_success", "603.36.5.1.41692", params as Map<String, Any>)
                }
            }
            -1 -> fragment.showToast(R.string.pa_travel_manual_toast_save_failed_expired)
            else -> Log.e(TAG, "onSaveCompleted: save failed: result = $result")
        }
    }
}
