/*
 * Forwards deleteTravelSet to crgtDataSource.getAllTravel and returns its result through toList.
 */
package com.miui.personalassistant.travelservice.datacenter

internal suspend fun TravelDataRepository.getTripTravelData(deleteTravelSet: MutableSet<String>) =
        crgtDataSource.getAllTravel(deleteTravelSet).toList()
