/*
 * Base contract for a source of travel records of type T, where subclasses supply reading,
 * updating and saving the list.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource

import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo

abstract class TravelDataSource<T: TravelInfo> {
    abstract fun getTravels(): List<T>

    abstract fun updateTravelList(travels: List<T>)

    abstract fun saveTravelList(travels: List<T>)

    /**
     * Returns null unless a subclass overrides it.
     */
    open fun getCpBindInfo(): TravelCpBindInfo? {
        return null
    }
}
