package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import functions.ValueFunction

class TravelListForwarder<T : LocalTravelInfo>(
    private val repository: LocalTravelDataManager<T>,
) : ValueFunction {
    override fun invoke(p1: Any?): Any {
        @Suppress("UNCHECKED_CAST")
        val removedTravelList = p1 as List<T>
        // Persists the removal by handing the removed travels to the local data manager.
        repository.deleteTravelInfos(removedTravelList)
        return Unit
    }
}
