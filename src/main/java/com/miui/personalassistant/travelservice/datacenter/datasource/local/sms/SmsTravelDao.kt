/*
 * Declares the Room access interface for trips taken from SMS. The plain insert, update, delete
 * and read methods carry the work, and the annotated helpers delegate to them: getAllTravelInfo
 * and queryAll end in getAll, and the list forms end in updateMultiple or deleteMultiple.
 * deleteAll and clearExpired act on the whole table.
 */
package com.miui.personalassistant.travelservice.datacenter.datasource.local.sms

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo

@Dao
interface SmsTravelDao {
    // The forms SmsTravelDaoImpl (travel_table_sms) implements.
    fun insert(travelInfo: SmsTravelInfo)

    fun update(travelInfo: SmsTravelInfo)

    fun updateMultiple(list: List<SmsTravelInfo>)

    fun delete(travelInfo: SmsTravelInfo)

    fun deleteMultiple(list: List<SmsTravelInfo>)

    fun deleteTypeTwo()

    fun getAll(): ArrayList<SmsTravelInfo>

    fun queryAll(): ArrayList<SmsTravelInfo> = getAll()

    @Insert
    fun insertTravelInfo(travelInfo: SmsTravelInfo) = insert(travelInfo)

    @Update
    fun updateTravelInfo(travelInfo: SmsTravelInfo) = update(travelInfo)

    @Delete
    fun deleteTravelInfo(travelInfo: SmsTravelInfo) = delete(travelInfo)

    @Delete
    fun deleteTravelInfoList(list: List<SmsTravelInfo>) = deleteMultiple(list)

    @Update
    fun updateTravelInfoList(list: List<SmsTravelInfo>) = updateMultiple(list)

    @Query("SELECT * FROM smsTravelInfo")
    fun getAllTravelInfo(): ArrayList<SmsTravelInfo> = getAll()

    @Query("DELETE FROM smsTravelInfo")
    fun deleteAll()

    @Query("DELETE FROM smsTravelInfo WHERE endTravelDate NOT null AND endTravelDate < cast(strftime('%s', 'now') as int)")
    fun clearExpired() {
        // The table keeps no end column: a trip's end is its arrival time (epoch seconds, 0 when
        // it has none).
        val now = System.currentTimeMillis() / 1000
        // A row is kept if its arrival time is 0 or not earlier than now, so with now = 1000 an
        // arrival of 999 is deleted while 0 and 1000 stay. The whole table is filtered in memory
        // and then deleted in one batch.
        deleteMultiple(getAll().filter { it.arriveTime() in 1 until now })
    }

}
