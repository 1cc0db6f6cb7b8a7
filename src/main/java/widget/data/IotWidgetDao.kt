/*
 * Declares Room access to IotWidgetData rows selected by instanceId: insert, look up and delete.
 */
package widget.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.iot.entity.IotWidgetData

@Dao
interface IotWidgetDao {
    @Insert
    fun insert(iotWidgetData: IotWidgetData)

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM IotWidgetData WHERE instanceId = :instanceId")
    fun query(instanceId: String): IotWidgetData?

    @Query("delete from IotWidgetData where instanceId = :instanceId")
    fun deleteByInstanceId(instanceId: String)
}
