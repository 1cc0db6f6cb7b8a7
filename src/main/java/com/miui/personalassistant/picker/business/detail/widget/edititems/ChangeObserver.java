package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.attendance.page.AttendanceFragment;

import ok.l_2;

public final class ChangeObserver implements Observer {
    public final l_2 function;
    public final int kind;

    public ChangeObserver(int i2, l_2 callback) {
        this.kind = i2;
        this.function = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        l_2 callback = this.function;
        // Both kinds cast the callback to SwitchingFirstFunction, so a callback of another type
        // throws on the first change.
        switch (this.kind) {
            case 0:
                EditAlignStyleView.relayCreateViewAdapterCallback((SwitchingFirstFunction) callback, obj);
                return;
            default:
                int i2 = AttendanceFragment.DEFAULT_VALUE;
                ((SwitchingFirstFunction) callback).invoke(obj);
                return;
        }
    }
}
