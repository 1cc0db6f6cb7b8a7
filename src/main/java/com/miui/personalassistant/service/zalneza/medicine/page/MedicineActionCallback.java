/*
 * Three-argument callback that unpacks an id, an action code and a position. It then calls the
 * dialog's updateData, passing the id as its decimal string.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import functions.Function3Action;

import kotlin.Unit;

public final class MedicineActionCallback implements Function3Action {
    public final MedicineSheetDialog dialog;

    public MedicineActionCallback(MedicineSheetDialog medicineSheetDialog) {
        this.dialog = medicineSheetDialog;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        // The arguments must be a boxed Long and two Integers. Other types throw
        // ClassCastException, and null throws on unboxing.
        long longValue = (Long) obj;
        int intValue = (Integer) obj2;
        int intValue2 = (Integer) obj3;
        // Order changes here: updateData takes the two ints first and the id string last.
        this.dialog.updateData(intValue, intValue2, String.valueOf(longValue));
        return Unit.INSTANCE;
    }
}
