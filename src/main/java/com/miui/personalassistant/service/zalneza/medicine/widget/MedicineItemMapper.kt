/*
 * Converts medication usage statuses into a new ArrayList of MedicineItem, one per status, in
 * input order.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.xiaomi.ai.soulmate.model.medication.MedicationUsageStatus

object MedicineItemMapper {

    fun toMedicineItems(statusList: List<MedicationUsageStatus>): ArrayList<MedicineItem> {
        val medicineList = ArrayList<MedicineItem>()
        // A null unit becomes an empty string and other fields pass through unchanged; an empty
        // input gives an empty list.
        statusList.forEach { status ->
            val medicineItem = MedicineItem(
                status.id,
                status.name,
                status.count,
                status.unit ?: "",
                status.status
            )
            medicineList.add(medicineItem)
        }
        return medicineList
    }
}
