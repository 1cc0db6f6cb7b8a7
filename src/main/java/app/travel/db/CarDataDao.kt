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

    /**
     * Puts [carData] in place of the stored car with the same plate number and returns the number
     * of cars replaced: 0, with nothing written, when no stored car has that plate.
     */
    fun updateCarInfo(carData: CarData): Int {
        val cars = getAll() ?: return 0
        val index = cars.indexOfFirst { it?.plateNumber == carData.plateNumber }
        if (index < 0) {
            return 0
        }
        cars[index] = carData
        deleteAll()
        insertAll(cars)
        return 1
    }
}
