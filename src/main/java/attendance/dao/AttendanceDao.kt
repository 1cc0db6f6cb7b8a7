package attendance.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData
import java.util.ArrayList

@Dao
interface AttendanceDao {
    @Insert
    fun insert(data: AttendanceData)

    /**
     * Exact match on both columns of the entity's table: status is the attendance type and date the
     * work id. A null argument matches no rows, because "= NULL" is never true in SQL.
     */
    @Query("select * from AttendanceData where workAttendanceType = :status and workId = :date")
    fun query(status: Int?, date: String?): ArrayList<AttendanceData>
}
