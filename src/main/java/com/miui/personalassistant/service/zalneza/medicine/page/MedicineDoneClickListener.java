/*
 * Handles the done button of a medicine row by logging the click and reporting status 1, with the
 * item's id and row position, to MedicineStatusCallback, which hands them on to the sheet dialog's
 * updateData.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

public final class MedicineDoneClickListener implements View.OnClickListener {

    public final MedicineItem item;
    public final MedicineStatusCallback callback;
    /**
     * Row position is passed back unchanged, so it must match the item's place in the dialog's
     * list.
     */
    public final int index;

    @Override
    public final void onClick(View view) {
        int start = MedicineItemView.DEFAULT_STATE;
        AppLog.info("ZalneZa_MedicineItemView", "tvDone click");
        callback.invoke(item.getId(), 1, index);
    }

    public MedicineDoneClickListener(MedicineStatusCallback medicineStatusCallback, MedicineItem medicineItem, int position) {
        this.callback = medicineStatusCallback;
        this.item = medicineItem;
        this.index = position;
    }
}
