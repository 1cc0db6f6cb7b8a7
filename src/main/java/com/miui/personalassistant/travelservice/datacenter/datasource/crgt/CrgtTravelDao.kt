/*
 * Room data-access interface for the crgt_travels table, where searchKey identifies rows for
 * lookups, status updates and single deletes.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.crgt

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo

@Dao
interface CrgtTravelDao {
    @Query("SELECT * FROM crgt_travels")
    fun getAllTravels(): ArrayList<CrgtTravelInfo>

    @Insert
    fun insertTravel(travel: CrgtTravelInfo)

    @Query("DELETE FROM crgt_travels")
    fun deleteAll()

    /**
     * Status and weight are both written as strings; if no row has the key, nothing changes.
     */
    @Query("UPDATE crgt_travels SET status = :status, weight = :weight WHERE searchKey = :key")
    fun updateTravelStatus(key: String, status: String, weight: String)

    /**
     * Returns null when no row has the key.
     */
    @Query("SELECT * FROM crgt_travels WHERE searchKey = :key")
    fun getTravelById(key: String): CrgtTravelInfo?

    @Query("DELETE FROM crgt_travels WHERE searchKey = :key")
    fun deleteTravelByKey(key: String)
}
