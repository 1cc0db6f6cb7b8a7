/*
 * Turns a callback that receives removed travel records into a delete call on the local data
 * manager.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import functions.ValueFunction

class TravelListForwarder<T : LocalTravelInfo>(
    private val repository: LocalTravelDataManager<T>,
) : ValueFunction {
    override fun invoke(travelList: Any?): Any {
        // At runtime the cast checks only that the argument is a List; element types are not
        // verified here.
        @Suppress("UNCHECKED_CAST")
        val removedTravelList = travelList as List<T>
        repository.deleteTravelInfos(removedTravelList)
        return Unit
    }
}
