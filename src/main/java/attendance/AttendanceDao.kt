/*
 * Room DAO that inserts single attendance records and returns a list of them for a begin string
 * and a window.
 */
package attendance

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData

@Dao
abstract interface AttendanceDao {
    @Insert
    fun insertAttendance(data: AttendanceData)

    @Query("")
    fun queryAttendance(begin: String?, window: Int?): ArrayList<AttendanceData>
}
