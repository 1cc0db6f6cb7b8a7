/*
 * Captures the generic type List<MedicineItem> so Gson can read JSON lists.
 */
package zalneza.medicine.db

import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem

class MedicineItemListToken : TypeToken<List<MedicineItem>>()
