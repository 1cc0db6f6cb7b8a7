package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo

@Dao
interface SmsTravelDao {
    @Insert
    fun insertTravelInfo(travelInfo: SmsTravelInfo)

    @Update
    fun updateTravelInfo(travelInfo: SmsTravelInfo)

    @Delete
    fun deleteTravelInfo(travelInfo: SmsTravelInfo)

    @Delete
    fun deleteTravelInfoList(list: List<SmsTravelInfo>)

    @Update
    fun updateTravelInfoList(list: List<SmsTravelInfo>)

    /**
     * Returns every row, expired ones included, unless clearExpired ran first.
     */
    @Query("SELECT * FROM smsTravelInfo")
    fun getAllTravelInfo(): ArrayList<SmsTravelInfo>

    @Query("DELETE FROM smsTravelInfo")
    fun deleteAll()

    /**
     * Rows with a null endTravelDate are never removed. endTravelDate is compared with the current
     * Unix time in seconds, so it must be stored in seconds.
     */
    @Query("DELETE FROM smsTravelInfo WHERE endTravelDate NOT null AND endTravelDate < cast(strftime('%s', 'now') as int)")
    fun clearExpired()

}
