/*
 * Per-row click handler that logs the tap. It then reports the item's id, action code 2 and the
 * row position through MedicineActionCallback, which passes them on to the dialog's updateData.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.view.View;

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

public final class MedicineSipClickListener implements View.OnClickListener {
    public final MedicineActionCallback callback;
    public final MedicineItem item;
    public final int position;

    public MedicineSipClickListener(MedicineActionCallback medicineActionCallback, MedicineItem medicineItem, int position) {
        this.callback = medicineActionCallback;
        this.item = medicineItem;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        int defaultValue = MedicineItemView.DEFAULT_VALUE;
        AppLog.info("ZalneZa_MedicineItemView", "tvSip click");
        // The position is the one fixed at construction, so a row that moves needs a new listener.
        this.callback.invoke(item.getId(), 2, this.position);
    }
}
