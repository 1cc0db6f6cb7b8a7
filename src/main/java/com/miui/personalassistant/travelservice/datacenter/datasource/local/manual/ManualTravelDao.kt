/*
 * Room data-access interface for the manual_travels table, with whole-table reads and clears,
 * lookup by integer id, and single or batch updates and deletes.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.manual

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo

@Dao
interface ManualTravelDao {
    @Query("SELECT * FROM manual_travels")
    fun getAllTravels(): ArrayList<ManualTravelInfo>

    @Insert
    fun insertTravel(travel: ManualTravelInfo)

    @Query("DELETE FROM manual_travels")
    fun deleteAll()

    /**
     * Returns null when no row has that id.
     */
    @Query("SELECT * FROM manual_travels WHERE id = :travelId")
    fun getManualTravelById(travelId: Int): ManualTravelInfo?

    @Update
    fun updateTravel(travel: ManualTravelInfo)

    /**
     * Room matches the given records to rows by primary key.
     */
    @Delete
    fun deleteTravels(travels: List<ManualTravelInfo>)

    @Update
    fun updateTravels(travels: List<ManualTravelInfo>)
}
