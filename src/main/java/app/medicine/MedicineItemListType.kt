package app.medicine

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem

/**
 * Type of medicineItems, used to read them back from json for room
 */
internal class MedicineItemListType : TypeToken<List<MedicineItem>>() {
}
