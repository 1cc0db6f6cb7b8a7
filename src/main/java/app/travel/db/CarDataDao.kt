package app.travel.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.zalneza.travel.entity.CarData

@Dao
interface CarDataDao {
    @Query("")
    fun getAll(): ArrayList<CarData?>?
    @Insert
    fun insertAll(queue: MutableList<CarData?>): MutableList<Long>
    @Insert
    fun insert(travelData: CarData): Long
    @Query("")
    fun deleteAll()
}
