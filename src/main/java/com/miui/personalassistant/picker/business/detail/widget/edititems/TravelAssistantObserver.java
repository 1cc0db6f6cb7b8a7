/*
 * An Observer that invokes its stored function with each changed value, casting the function
 * according to kind: kinds 0 and 1 expect an EditItemsIntCallback, and every other kind expects an
 * EditItemsLoginCallback.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment;
import com.miui.personalassistant.service.travel.page.TravelAssistantFragment;

import kotlin.jvm.functions.Function1;

public final class TravelAssistantObserver implements Observer {
    public final Function1 function;
    public final int kind;

    public TravelAssistantObserver(int kind, Function1 callback) {
        this.kind = kind;
        this.function = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int i2 = this.kind;
        Function1 callback = this.function;
        // Kinds 0 and 1 are tested first, so every other value, negatives included, falls to the
        // login-callback branch; a function of the wrong type fails its cast there.
        if (i2 == 0) {
            ((EditItemsIntCallback) callback).invoke(value);
        } else if (i2 != 1) {
            int i3 = TravelAssistantFragment.TRAVEL_DEFAULT_VALUE;
            ((EditItemsLoginCallback) callback).invoke(value);
        } else {
            int i4 = TravelFragment.DEFAULT_VALUE;
            ((EditItemsIntCallback) callback).invoke(value);
        }
    }
}
