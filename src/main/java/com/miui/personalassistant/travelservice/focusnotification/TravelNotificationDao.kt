/*
 * Declares storage operations on TravelFocusNotificationInfo rows in travel_table_focus_notify.
 * Each Room-annotated method (query, insert, delete, update, list delete) has a default body that
 * just forwards to the matching unannotated method. The list delete passes the whole list to
 * deleteAll in a single call.
 */
package com.miui.personalassistant.travelservice.focusnotification

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TravelNotificationDao {
    // The forms FocusNotifyDaoImpl (travel_table_focus_notify) implements and callers use.
    fun getAll(): ArrayList<TravelFocusNotificationInfo>

    fun insert(info: TravelFocusNotificationInfo)

    fun delete(info: TravelFocusNotificationInfo)

    fun update(info: TravelFocusNotificationInfo)

    fun deleteAll(list: ArrayList<TravelFocusNotificationInfo>)

    @Query("SELECT * from travel_table_focus_notify")
    fun queryAll(): ArrayList<TravelFocusNotificationInfo> = getAll()

    @Insert
    fun insertInfo(info: TravelFocusNotificationInfo) = insert(info)

    @Delete
    fun deleteInfo(info: TravelFocusNotificationInfo) = delete(info)

    @Update
    fun updateInfo(info: TravelFocusNotificationInfo) = update(info)

    @Delete
    fun deleteList(list: ArrayList<TravelFocusNotificationInfo>) = deleteAll(list)

}
