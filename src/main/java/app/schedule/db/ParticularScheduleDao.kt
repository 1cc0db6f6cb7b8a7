/*
 * Declares Room access for ParticularScheduleData rows. insert stores one row, and query returns
 * every row whose instanceId equals the given key.
 */
package app.schedule.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.schedule.entity.ParticularScheduleData

@Dao
interface ParticularScheduleDao {
    @Insert
    fun insert(particularScheduleData: ParticularScheduleData)
    @Query("SELECT * FROM ParticularScheduleData WHERE instanceId = :scheduleKey")
    fun query(scheduleKey: String): ArrayList<ParticularScheduleData?>
}
