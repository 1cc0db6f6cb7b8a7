package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo

class TravelListForwarder(
    private val repository: LocalTravelDataManager,
) : (Any?) -> Any {
    override fun invoke(p1: Any?): Any {
        val removedTravelList = p1 as List<LocalTravelInfo>
        // Persists the removal by handing the removed travels to the local data manager.
        repository.deleteTravelInfos(removedTravelList)
        return Unit
    }
}
