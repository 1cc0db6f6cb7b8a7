/*
 * Click listener whose branch depends on type. For type 0 the target must be a
 * MedicineSheetDialog, and one click submits the ids of all its items together. For any other type
 * the target must be a BottomSheetModal, and a() is called when d() is true and i is false. A
 * target of the wrong class throws ClassCastException on click.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

import java.util.Iterator;

import kotlin.collections.CollectionsKt;

import miuix.bottomsheet.BottomSheetModal;

public final class MedicineSheetClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MedicineSheetClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AppLog.info("ZalneZa_SmallMedicineWidgetProvider", "tvTail click");
                MedicineSheetDialog medicineSheetDialog = (MedicineSheetDialog) this.target;
                // An empty item list makes the click do nothing, with no updateData call.
                if (!medicineSheetDialog.medicineItems.isEmpty()) {
                    // The first id seeds the string and the loop appends each later id after a
                    // comma, so ids 5, 8 and 9 give "5,8,9".
                    String valueOf = String.valueOf(medicineSheetDialog.medicineItems.get(0).getId());
                    if (medicineSheetDialog.medicineItems.size() > 1) {
                        Iterator it = medicineSheetDialog.medicineItems.iterator();
                        int index = 0;
                        while (it.hasNext()) {
                            Object next = it.next();
                            int nextIndex = index + 1;
                            // Guards against the counter going negative after wrapping past
                            // Integer.MAX_VALUE elements.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            MedicineItem medicineItem = (MedicineItem) next;
                            if (index > 0) {
                                valueOf = valueOf + "," + medicineItem.getId();
                            }
                            index = nextIndex;
                        }
                    }
                    // Sends action 1 with position -1. The per-row MedicineSipClickListener sends
                    // action 2 with a real position instead.
                    medicineSheetDialog.updateData(1, -1, valueOf);
                    return;
                }
                return;
            default:
                BottomSheetModal bottomSheetModal = (BottomSheetModal) this.target;
                if (bottomSheetModal.d() && !bottomSheetModal.i) {
                    bottomSheetModal.a();
                    return;
                }
                return;
        }
    }
}
