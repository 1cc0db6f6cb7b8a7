/*
 * Room entity pairing day and medicineTime values with a MedicineItem list and an instance id, all
 * defaulted.
 */
package com.miui.personalassistant.service.zalneza.medicine.entity

import androidx.annotation.Keep
import androidx.room.Entity

@Entity
@Keep
data class MedicineWidgetData(
    var day: Long = 0,
    var medicineTime: Long = 0,
    var medicineItems: List<MedicineItem> = listOf(),
    var instanceId: String = ""
)
