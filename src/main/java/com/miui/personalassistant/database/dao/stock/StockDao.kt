/*
 * Room access to the StockDO table. It reads all rows, rows ordered by id or rows picked by
 * symbol, inserts one or many, deletes by id and applies partial updates.
 */
package com.miui.personalassistant.database.dao.stock

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.database.entity.stock.StockDO
import com.miui.personalassistant.database.entity.stock.StockDOPartial

@Dao
interface StockDao {
    @Query("SELECT * FROM StockDO")
    fun getMany(): List<StockDO>

    @Query("SELECT * FROM StockDO ORDER BY id ASC")
    fun getManyOrderById(): List<StockDO>

    /**
     * Returns only rows whose id is greater than the argument, in ascending order; with stored ids
     * 3, 5 and 8 and an argument of 5, it yields the row with id 8.
     */
    @Query("SELECT * FROM StockDO WHERE id > :id ORDER BY id ASC")
    fun getManyOrderById(id: Int): List<StockDO>

    @Query("SELECT * FROM StockDO WHERE symbol IN (:symbols)")
    fun getManyBySymbols(symbols: List<String>): List<StockDO>

    @Query("DELETE FROM StockDO WHERE id = :id")
    fun deleteOneById(id: Int)

    @Query("DELETE FROM StockDO WHERE id IN (:ids)")
    fun deleteManyByIds(ids: List<Int>)

    @Insert
    fun insertOne(entity: StockDO)

    @Insert
    fun insertMany(entities: List<StockDO>)

    /**
     * Each StockDOPartial is written into the StockDO row with the same primary key, changing only
     * the columns the partial type holds.
     */
    @Update(entity = StockDO::class)
    fun updateMany(entities: List<StockDOPartial>)
}
