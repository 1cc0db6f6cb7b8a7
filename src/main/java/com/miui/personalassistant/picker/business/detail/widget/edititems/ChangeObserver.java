/*
 * An androidx.lifecycle Observer that hands each changed value to a stored Function1, which must
 * be a SwitchingFirstFunction for both kinds. Kind 0 routes the value through
 * EditAlignStyleView.relayCreateViewAdapterCallback, and every other kind invokes the function
 * directly.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.attendance.page.AttendanceFragment;

import kotlin.jvm.functions.Function1;

public final class ChangeObserver implements Observer {
    public final Function1 function;
    public final int kind;

    public ChangeObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.function = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Function1 callback = this.function;
        switch (this.kind) {
            case 0:
                // The constructor accepts any Function1, so a function that is not a
                // SwitchingFirstFunction fails here, on the first change, with ClassCastException.
                EditAlignStyleView.relayCreateViewAdapterCallback((SwitchingFirstFunction) callback, value);
                return;
            default:
                int i2 = AttendanceFragment.DEFAULT_FLAG2;
                ((SwitchingFirstFunction) callback).invoke(value);
                return;
        }
    }
}
