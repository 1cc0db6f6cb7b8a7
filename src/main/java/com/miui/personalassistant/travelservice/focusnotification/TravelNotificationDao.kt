package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Room access for stored focus-notification records.
 */
@Dao
interface TravelNotificationDao {
    @Query
    fun queryAll(): ArrayList<TravelFocusNotificationInfo>

    @Insert
    fun insertInfo(info: TravelFocusNotificationInfo)

    @Delete
    fun deleteInfo(info: TravelFocusNotificationInfo)

    @Update
    fun updateInfo(info: TravelFocusNotificationInfo)

    /**
     * Removes every record in the list in one call.
     */
    @Delete
    fun deleteList(list: ArrayList<TravelFocusNotificationInfo>)

}
