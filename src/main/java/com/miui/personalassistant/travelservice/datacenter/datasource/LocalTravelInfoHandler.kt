/*
 * Handles one travel record returned by a server refresh. If the record carries train or flight
 * data, it is added to the shared priority queue at most once. The optional manual callback is
 * then told about the record whether or not it was added.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.NoOpManualTravelCallback
import java.util.PriorityQueue

class LocalTravelInfoHandler(
    private val travelQueue: PriorityQueue<LocalTravelInfo>,
    private val localManualCallback: NoOpManualTravelCallback?,
) : (Any?) -> Any {
    override fun invoke(travelInfo: Any?): Any {
        val info = travelInfo as LocalTravelInfo
        // A record counts as valid when at least one server result is present; one with both train
        // and flight info null is logged and skipped.
        val isValid = !(info.trainInfoFromServer == null && info.flightInfoFromServer == null)
        Log.i("travelService_TravelLocalDataManager", "request server fresh travel success travelInfo $info is valid $isValid")
        if (isValid) {
            // contains compares with equals, so an equal record already queued is not added a
            // second time.
            if (!travelQueue.contains(info)) {
                Log.i("travelService_TravelLocalDataManager", "request server fresh travel success add to list $info")
                travelQueue.add(info)
            } else {
                Log.i("travelService_TravelLocalDataManager", "request server fresh travel success but already in list $info")
            }
        } else {
            Log.i("travelService_TravelLocalDataManager", "getEffectiveTravel do not receive local trip travel")
        }

        localManualCallback?.invoke(info)
        return Unit
    }
}
