/*
 * Saves TextDataEntity rows and reads back only the data column of the row whose id equals the
 * given key.
 */
package com.miui.personalassistant.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.database.entity.TextDataEntity

@Dao
interface TextDataDao {

    @Insert
    fun save(data: TextDataEntity)

    @Query("select data from TextDataEntity where id = :key")
    fun get(key: String): String

}
