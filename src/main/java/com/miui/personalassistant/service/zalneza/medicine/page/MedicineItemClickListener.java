/*
 * One click listener with two behaviours, and the constructor used decides which one runs. The
 * item constructor sets mode 0, which reports status 2 for a medicine item through
 * MedicineStatusCallback. The view constructor sets mode 1, which throttles clicks using the
 * static ViewExtensions.lastClickTime and passes the view's id to a Function1.
 */
package com.miui.personalassistant.service.zalneza.medicine.page;

import android.os.SystemClock;
import android.view.View;

import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem;
import com.miui.personalassistant.utils.AppLog;

import kotlin.Function;
import kotlin.jvm.functions.Function1;

import widget.util.ViewExtensions;

public final class MedicineItemClickListener implements View.OnClickListener {

    /**
     * Holds a MedicineStatusCallback in mode 0 and a Function1 in mode 1; onClick casts it by
     * mode.
     */
    public final Function listener;
    public final int mode;
    /**
     * Row position in mode 0, interval in milliseconds in mode 1.
     */
    public final int index;
    public final Object target;

    @Override
    public final void onClick(View view) {
        MedicineItem mItem;
        int mIndex;
        switch (mode) {
            case 0:
                int start = MedicineItemView.DEFAULT_STATE;
                mItem = (MedicineItem) target;
                mIndex = index;
                AppLog.info("ZalneZa_MedicineItemView", "tvSip click");
                ((MedicineStatusCallback) listener).invoke(mItem.getId(), 2, mIndex);
                return;
            default:
                // throttled click: here index is the minimum interval in ms between clicks
                if (SystemClock.uptimeMillis() - ViewExtensions.lastClickTime >= index) {
                    // The time is stored before the callback runs, so a click made from inside the
                    // callback is throttled too.
                    ViewExtensions.lastClickTime = SystemClock.uptimeMillis();
                    Integer viewId = ((View) target).getId();
                    ((Function1) listener).invoke(viewId);

                    return;
                }
                return;
        }
    }

    public MedicineItemClickListener(int interval, View view, Function1 callback) {
        this.mode = 1;
        this.index = interval;
        this.listener = callback;
        this.target = view;
    }

    public MedicineItemClickListener(MedicineStatusCallback medicineStatusCallback, MedicineItem medicineItem, int position) {
        this.mode = 0;
        this.listener = medicineStatusCallback;
        this.target = medicineItem;
        this.index = position;
    }
}
