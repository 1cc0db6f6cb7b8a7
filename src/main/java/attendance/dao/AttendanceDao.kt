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
     * Exact match on both columns. A null argument matches no rows, because "= NULL" is never true
     * in SQL.
     */
    @Query("select * from tb_attendance_data where status = :status and date = :date")
    fun query(status: Int?, date: String?): ArrayList<AttendanceData>
}
