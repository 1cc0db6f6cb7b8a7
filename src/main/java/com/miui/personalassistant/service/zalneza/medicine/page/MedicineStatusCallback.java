/*
 * Adapts a Kotlin three-argument function of a Long id, an Integer status and an Integer position
 * to MedicineSheetDialog.updateData, which takes status, then position, then the id as a string.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class MedicineStatusCallback implements Function3 {

    public final MedicineSheetDialog dialog;


    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The id becomes a decimal string, the same parameter type the tail listener fills with
        // comma-joined ids.
        String valueOf = String.valueOf(((Long) obj).longValue());
        dialog.updateData(((Integer) obj2).intValue(), ((Integer) obj3).intValue(), valueOf);
        return Unit.INSTANCE;
    }

    public MedicineStatusCallback(MedicineSheetDialog medicineSheetDialog) {
        this.dialog = medicineSheetDialog;
    }
}
