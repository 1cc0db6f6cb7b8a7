/*
 * Deletes a list of manual travel records from the database and then from the in-memory list
 * passed in, so the two stay in step.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import functions.ValueFunction
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

class ManualDeleteHandler(
    private val manager: ManualDataManager,
    private val travelList: MutableList<ManualTravelInfo>,
) : ValueFunction {
    override fun invoke(removed: Any?): Any {
        val removedTravelList = removed as List<ManualTravelInfo>
        manager.travelDao.deleteTravels(removedTravelList)
        for (item in removedTravelList) {
            // remove drops only the first equal element for each item, and items not found in the
            // list are ignored.
            travelList.remove(item)
        }
        return Unit
    }
}
