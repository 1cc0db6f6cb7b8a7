/*
 * Room data-access interface for StackLocalCacheD0 rows keyed by stackId. It reads all cached
 * records or one by stackId, inserts a new record, overwrites an existing one, or deletes one by
 * stackId.
 */
package com.miui.personalassistant.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.miui.personalassistant.database.entity.StackLocalCacheD0

@Dao
interface StackLocalCacheDao {
    @Query("select * from StackLocalCacheD0")
    fun getAllLocalRecordCache(): List<StackLocalCacheD0>

    /**
     * Returns null when no row has this stackId.
     */
    @Query("select * from StackLocalCacheD0 where stackId = :stackId")
    fun getLocalRecordCacheById(stackId: Int): StackLocalCacheD0?

    @Insert
    fun insertLocalRecordCache(stackEntity: StackLocalCacheD0)

    @Update
    fun updateLocalRecordCache(stackEntity: StackLocalCacheD0)

    @Query("delete from StackLocalCacheD0 where stackId = :stackId")
    fun deleteLocalRecordCacheById(stackId: Int)
}
