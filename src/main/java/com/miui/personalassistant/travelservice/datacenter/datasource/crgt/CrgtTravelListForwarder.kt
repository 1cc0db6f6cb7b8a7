package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

class CrgtTravelListForwarder(
    private val dataSource: CrgtTravelDataManager,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val travelList = p1 as List<TravelInfo>
        // Saves every received list unconditionally, unlike the flag-gated refresh consumer.
        dataSource.saveTravelList(travelList)
        return Unit
    }
}
