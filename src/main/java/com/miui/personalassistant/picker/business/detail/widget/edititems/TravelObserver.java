package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.class_schedule.ClassScheduleFragment;
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment;

import kotlin.jvm.functions.Function1;

public final class TravelObserver implements Observer {
    public final Function1 function;
    public final int kind;

    public TravelObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.function = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i2 = this.kind;
        Function1 callback = this.function;
        // Kinds 0 and 1 expect an EditItemsLoginCallback; every other kind invokes the
        // callback as it is; a mismatched callback fails the cast.
        switch (i2) {
            case 0:
                // Kind 0 reaches EditColorConfigView through the callback's own kind 0 rather than invoking it
                // directly.
                ((EditItemsLoginCallback) callback).invoke(value);
                return;
            case 1:
                int i3 = ClassScheduleFragment.DEFAULT_VALUE;
                ((EditItemsLoginCallback) callback).invoke(value);
                return;
            default:
                int i4 = TravelFragment.DEFAULT_VALUE;
                callback.invoke(value);
                return;
        }
    }
}
