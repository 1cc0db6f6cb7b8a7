/*
 * Forwards deleteTravelSet to smsTravelDataManager.getEffectiveTravelInfo and returns its result
 * without conversion.
 */
package com.miui.personalassistant.travelservice.datacenter

internal suspend fun TravelDataRepository.getSmsTravelData(deleteTravelSet: MutableSet<String>) =
        smsTravelDataManager.getEffectiveTravelInfo(deleteTravelSet)
