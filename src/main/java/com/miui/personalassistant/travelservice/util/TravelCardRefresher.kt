package com.miui.personalassistant.travelservice.util

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

/**
 * Brings the home page's travel card up to date after a trip's notification state or stored data
 * changed: the change is marked so the next refresh reloads, and the card rebinds now when the
 * change shows on it.
 */
object TravelCardRefresher {

    private const val TAG = "travelService_TravelCardRefresher"

    @JvmStatic
    fun refresh(
        oldNotificationStatus: Int,
        newNotificationStatus: Int,
        travelInfo: TravelInfo?,
        isFlightDelayOrCancel: Boolean,
        isNotifyStatusChange: Boolean,
        isOnlyDisableOrEnableChange: Boolean,
        isStartConfigCardChange: Boolean
    ) {
        Log.i(
            TAG,
            "refresh: status $oldNotificationStatus -> $newNotificationStatus, statusChange $isNotifyStatusChange, " +
                "enableChange $isOnlyDisableOrEnableChange, configCardChange $isStartConfigCardChange, " +
                "delayOrCancel $isFlightDelayOrCancel, travel ${travelInfo?.travelIdForTrack()}"
        )
        TravelCenter.pendingRefresh.set(true)
        if (isNotifyStatusChange || isStartConfigCardChange || isFlightDelayOrCancel) {
            TravelCenter.mainHandler.post { TravelCenter.cardController?.refreshData() }
        }
    }
}
