/*
 * Room access to StockWidgetDO rows. It reads all rows or one by id, inserts, updates one or many,
 * and deletes by appWidgetId.
 */
package com.miui.personalassistant.database.dao.stock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.database.entity.stock.StockWidgetDO

@Dao
interface StockWidgetDao {
    @Query("SELECT * FROM StockWidgetDO")
    fun getMany(): List<StockWidgetDO>

    /**
     * Looks rows up by id, while the deletes below match appWidgetId; returns null when no row has
     * this id.
     */
    @Query("SELECT * FROM StockWidgetDO WHERE id = :id")
    fun getOneById(id: Int): StockWidgetDO?

    @Query("DELETE FROM StockWidgetDO WHERE appWidgetId = :appWidgetId")
    fun deleteOneByAppWidgetId(appWidgetId: Int)

    @Query("DELETE FROM StockWidgetDO WHERE appWidgetId IN (:appWidgetIds)")
    fun deleteManyByAppWidgetIds(appWidgetIds: List<Int>)

    @Insert
    fun insertOne(entity: StockWidgetDO)

    @Update
    fun updateOne(entity: StockWidgetDO)

    @Update
    fun updateMany(entities: List<StockWidgetDO>)
}
