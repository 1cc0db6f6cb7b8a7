/*
 * Logs a manual travel record returned by a successful server recheck and changes nothing; a
 * non-ManualTravelInfo argument makes the cast throw.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import android.util.Log
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

class ManualRecheckLogger : (Any?) -> Any {
    override fun invoke(travelInfo: Any?): Any {
        val travel = travelInfo as ManualTravelInfo
        Log.i("travelService_ManualDataManager", "saveManualTravelInfo recheck travel from server success $travel")
        return Unit
    }
}
