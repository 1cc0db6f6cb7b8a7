/*
 * Handles the tail button by joining every item id, in list order, with commas and calling
 * updateData with status 1 and position -1. That is the index MedicineResponseHandler treats as
 * applying to every item.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

import java.util.ArrayList;
import java.util.Iterator;

public final class MedicineTailClickListener implements View.OnClickListener {

    public final MedicineSheetDialog dialog;

    public MedicineTailClickListener(MedicineSheetDialog medicineSheetDialog) {
        this.dialog = medicineSheetDialog;
    }

    @Override
    public final void onClick(View view) {
        MedicineSheetDialog medicineSheetDialog = this.dialog;
        AppLog.info("ZalneZa_SmallMedicineWidgetProvider", "tvTail click");
        MedicineSheetDialog medicineSheetDialog2 = medicineSheetDialog;
        ArrayList<MedicineItem> arrayList = medicineSheetDialog2.getMedicineItems();
        // With no items, the method returns without calling updateData.
        if (arrayList.isEmpty()) {
            return;
        }
        // The first id seeds the string and the loop below skips position 0, so ids 5, 8 and 9
        // give "5,8,9". A single item gives just "5".
        String valueOf = String.valueOf(medicineSheetDialog2.getMedicineItems().get(0).getId());
        if (medicineSheetDialog2.getMedicineItems().size() > 1) {
            // join all item ids with commas
            Iterator<MedicineItem> it = medicineSheetDialog2.getMedicineItems().iterator();
            int position = 0;
            while (it.hasNext()) {
                MedicineItem medicineItem = it.next();
                if (position > 0) {
                    valueOf = valueOf + "," + medicineItem.getId();
                }
                position++;
            }
        }
        // Arguments are status 1, then position -1, then the id list, matching updateData's order.
        medicineSheetDialog2.updateData(1, -1, valueOf);

    }
}
