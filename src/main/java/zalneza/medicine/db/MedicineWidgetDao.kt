/*
 * Reads the MedicineWidgetData rows that match an exact medicine time and day. Inserts replace any
 * row that conflicts on a key.
 */
package zalneza.medicine.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

@Dao
interface MedicineWidgetDao {

    @Query("SELECT * FROM MedicineWidgetData WHERE medicineTime = :time AND day = :day")
    fun getByTimeAndDay(time: Long, day: Long): ArrayList<MedicineWidgetData>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(data: MedicineWidgetData)
}
