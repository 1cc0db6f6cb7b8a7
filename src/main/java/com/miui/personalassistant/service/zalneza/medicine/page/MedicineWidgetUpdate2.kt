/*
 * Saves the dialog's medicine items into the widget record for the dialog's time and day. It then
 * sends an explicit UPDATA_MEDICINE broadcast to SmallMedicineWidgetProvider that carries the
 * widget id, day and time.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import android.content.ComponentName
import android.content.Intent
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData

fun updateMedicineWidget2(medicineSheetDialog2: MedicineSheetDialog) {
    val medicineDataList = AppDatabase.getInstance().medicineWidgetDao().getByTimeAndDay(
        medicineSheetDialog2.medicineTime,
        medicineSheetDialog2.medicineDay
    )
    // Only the first matching row is reused, keeping its other fields; with no match a fresh
    // MedicineWidgetData is built and stored instead.
    val medicineWidgetData = if (medicineDataList.isEmpty()) MedicineWidgetData() else medicineDataList[0]
    medicineWidgetData.medicineItems = medicineSheetDialog2.medicineItems
    AppDatabase.getInstance().medicineWidgetDao().insert(medicineWidgetData)
    val context = medicineSheetDialog2.context
    val appWidgetId = medicineSheetDialog2.appWidgetId
    val medicineDay = medicineSheetDialog2.medicineDay
    val medicineTime = medicineSheetDialog2.medicineTime
    // With a null context the record is still saved, but no broadcast is sent.
    context?.let {
        Intent("com.miui.personalassistant.action.UPDATA_MEDICINE").apply {
            component = ComponentName(
                it,
                "com.miui.personalassistant.service.zalneza.medicine.widget.SmallMedicineWidgetProvider"
            )
            putExtra("appWidgetId", appWidgetId)
            putExtra("medicine_day", medicineDay)
            putExtra("medicine_time", medicineTime)
            it.sendBroadcast(this)
        }
    }
}
