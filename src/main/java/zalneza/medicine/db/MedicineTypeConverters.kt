package zalneza.medicine.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem

/**
 * Room type converters of MedicineWidgetData: the medicine item list is stored as JSON text in
 * medicineItems and read back from it.
 */
class MedicineTypeConverters {
    @TypeConverter
    fun fromItems(items: List<MedicineItem>?): String = Gson().toJson(items)

    @TypeConverter
    fun toItems(json: String?): List<MedicineItem>? = Gson().fromJson(json, MedicineItemListToken().type)
}
