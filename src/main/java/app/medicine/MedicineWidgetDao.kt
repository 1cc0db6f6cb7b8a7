/*
 * Room DAO that stores medicine reminder widget rows and reads them back for one dose time on one
 * day.
 */
package app.medicine

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

/**
 * 用药提醒widget
 */
@Dao
internal interface MedicineWidgetDao {

    @Insert
    fun insert(medicineWidgetData: MedicineWidgetData)

    /**
     * Both keys must match exactly; when nothing matches, the result is an empty list.
     */
    @Query("SELECT * FROM MedicineWidgetData WHERE medicineTime = :medicineTime AND day = :day")
    fun getByMedicineTimeAndDay(medicineTime: Long, day: Long): ArrayList<MedicineWidgetData>
}
