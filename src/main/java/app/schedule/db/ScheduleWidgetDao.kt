/*
 * Declares Room access for ScheduleWidgetData rows. insert stores one row, and query returns all
 * rows whose instanceId matches the given key.
 */
package app.schedule.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleWidgetData

@Dao
interface ScheduleWidgetDao {
    @Insert
    fun insert(scheduleWidgetData: ScheduleWidgetData)
    @Query("SELECT * FROM ScheduleWidgetData WHERE instanceId = :scheduleKey")
    fun query(scheduleKey: String): ArrayList<ScheduleWidgetData?>
}
