/*
 * Passes a list of crgt travel records, delivered as an untyped callback argument, to the data
 * manager for saving.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import functions.ValueFunction

class CrgtTravelListForwarder(
    private val dataSource: CrgtTravelDataManager,
) : ValueFunction {
    override fun invoke(list: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        val travelList = list as List<CrgtTravelInfo>
        dataSource.saveTravelList(travelList)
        return Unit
    }
}
