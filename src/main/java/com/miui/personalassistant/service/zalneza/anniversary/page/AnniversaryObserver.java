/*
 * Relays each observed value change to a stored Kotlin callback, casting that callback to the
 * concrete class selected by an integer type fixed at construction.
 */
package com.miui.personalassistant.service.zalneza.anniversary.page;

import androidx.lifecycle.Observer;

import com.miui.personalassistant.service.travel.page.TravelDataCallback;

import kotlin.jvm.functions.Function1;

public final class AnniversaryObserver implements Observer {
    /**
     * Must match the callback's actual class, since onChanged casts by this value and a mismatch
     * throws ClassCastException.
     */
    public final int type;
    public final Function1 callback;

    public AnniversaryObserver(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    // Shared observer: type 0 serves the anniversary page, any other type the travel assistant page.
    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0:
                ((AnniversaryDataCallback) this.callback).invoke(obj);
                return;
            default:
                ((TravelDataCallback) this.callback).invoke(obj);
                return;
        }
    }
}
