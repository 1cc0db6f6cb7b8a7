/*
 * An Observer that passes each changed value to its stored function, cast to
 * SwitchingSecondFunction for either kind. Kind 0 goes through
 * EditColorConfigView.invokeColorListCallback, and any other kind calls invoke on the function
 * itself.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.boarding.page.BoardingReminderFragment;

import kotlin.jvm.functions.Function1;

public final class ColorConfigObserver implements Observer {
    public final Function1 function;
    public final int kind;

    public ColorConfigObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.function = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        Function1 callback = this.function;
        switch (this.kind) {
            case 0:
                // The constructor accepts any Function1, so a wrong function type surfaces only
                // here, on the first change, as ClassCastException.
                EditColorConfigView.invokeColorListCallback((SwitchingSecondFunction) callback, value);
                return;
            default:
                int i2 = BoardingReminderFragment.DEFAULT_STATE;
                ((SwitchingSecondFunction) callback).invoke(value);
                return;
        }
    }
}
