/*
 * Maps each MedicationUsageStatus to a MedicineItem, copying id, name, count and status as they
 * are, and returns the results in a new ArrayList in input order.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.xiaomi.ai.soulmate.model.medication.MedicationUsageStatus

object MedicineItemConverter {
    fun toMedicineItems(list: List<MedicationUsageStatus>): ArrayList<MedicineItem> {
        return ArrayList(
            list.map {
                val id = it.id
                val name = it.name
                val count = it.count
                // A null unit becomes an empty string, so every MedicineItem gets a non-null unit.
                val unit = if (it.unit != null) it.unit else ""
                val status = it.status
                MedicineItem(id, name, count, unit, status)
            }
        )
    }
}
