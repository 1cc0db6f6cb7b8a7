/*
 * Room access to ShortcutWidgetDO rows. It reads, inserts, updates and deletes them, either as
 * whole entities or by their appWidgetId.
 */
package com.miui.personalassistant.database.dao.shortcut

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.database.entity.shortcut.ShortcutWidgetDO

@Dao
interface ShortcutWidgetDao {

    @Query("SELECT * FROM ShortcutWidgetDO")
    fun getMany(): List<ShortcutWidgetDO>

    @Query("SELECT * FROM ShortcutWidgetDO WHERE appWidgetId = :appWidgetId")
    fun getOneByAppWidgetId(appWidgetId: Int): ShortcutWidgetDO

    /**
     * Sorting by sid descending with LIMIT 1 returns the single row with the highest sid; for
     * example, sids 3, 7 and 5 yield the row with sid 7.
     */
    @Query("SELECT * FROM ShortcutWidgetDO ORDER BY sid DESC LIMIT 1")
    fun getLastWidget(): ShortcutWidgetDO

    @Insert
    fun insertOne(entity: ShortcutWidgetDO)

    @Delete
    fun deleteOne(entity: ShortcutWidgetDO)

    @Query("DELETE FROM ShortcutWidgetDO WHERE appWidgetId = :appWidgetId")
    fun deleteOneByAppWidgetId(appWidgetId: Int)

    /**
     * An empty list matches no rows, so nothing is deleted.
     */
    @Query("DELETE FROM ShortcutWidgetDO WHERE appWidgetId IN (:appWidgetIds)")
    fun deleteManyByAppWidgetIds(appWidgetIds: List<Int>)

    @Update
    fun updateOne(entity: ShortcutWidgetDO)

    @Update
    fun updateMany(entities: List<ShortcutWidgetDO>)

}
