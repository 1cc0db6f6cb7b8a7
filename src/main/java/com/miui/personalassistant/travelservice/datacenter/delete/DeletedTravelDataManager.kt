/*
 * Keeps a DAO from the TravelDatabase singleton, fetched lazily on first use.
 */
package com.miui.personalassistant.travelservice.datacenter.delete

import traveldatabase.TravelDatabase

class DeletedTravelDataManager {
    private val delTravelDao by lazy {
        TravelDatabase.getInstance().delTravelDao()
    }
}
