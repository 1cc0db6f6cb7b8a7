/*
 * Forwards deleteTravelSet to manualDataManager.getEffectiveTravel and returns its result through
 * toList.
 */
package com.miui.personalassistant.travelservice.datacenter

internal suspend fun TravelDataRepository.getManualTravelData(deleteTravelSet: MutableSet<String>) =
        manualDataManager.getEffectiveTravel(deleteTravelSet).toList()
