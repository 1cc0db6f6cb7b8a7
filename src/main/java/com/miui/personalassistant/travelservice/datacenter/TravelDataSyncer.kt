package com.miui.personalassistant.travelservice.datacenter

import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import kotlinx.coroutines.launch

/**
 * After travels are deleted, brings the card's recent-travel data in line with the store.
 */
object TravelDataSyncer {
    private const val TAG = "travelService_TravelDataSyncer"

    @JvmStatic
    fun sync() {
        Log.i(TAG, "sync")
        TravelCenter.getScope().launch {
            // true skips the refresh throttle: the stored data has just changed.
            TravelCenter.dataRepository.refreshRecentTravelData(true)
            TravelCenter.pendingRefresh.set(false)
        }
    }
}
