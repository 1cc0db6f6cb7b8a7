/*
 * Room data access for stored travel notification events, which reads the whole table at once and
 * writes single entities or batches.
 */
package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TravelEventDao {
    @Query("SELECT * FROM TRAVEL_EVENT")
    fun queryAll(): ArrayList<TravelNotificationEntity>

    /**
     * Room's default conflict strategy aborts, so inserting an existing primary key throws.
     */
    @Insert
    fun insert(event: TravelNotificationEntity)

    @Delete
    fun delete(event: TravelNotificationEntity)

    @Update
    fun update(event: TravelNotificationEntity)

    @Delete
    fun deleteList(eventList: ArrayList<TravelNotificationEntity>)
}
