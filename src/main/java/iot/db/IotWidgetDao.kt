/*
 * Room DAO for IotWidgetData rows looked up by instanceId: insert replaces a conflicting row,
 * deleteByInstanceId removes matches, and query returns one match or null.
 */
package iot.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData

@Dao
interface IotWidgetDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(iotWidgetData: IotWidgetData)

    @Query("DELETE FROM IotWidgetData WHERE instanceId = ?")
    fun deleteByInstanceId(instanceId: String)

    @Query("SELECT * FROM IotWidgetData WHERE instanceId = ?")
    fun query(instanceId: String): IotWidgetData?
}
