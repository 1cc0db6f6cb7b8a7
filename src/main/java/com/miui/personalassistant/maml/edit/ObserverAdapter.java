/*
 * Lets a ValueChangeHandler observe LiveData. Each value given to onChanged goes unchanged to the
 * handler's invoke, so the handler must accept whatever type the observed data emits.
 */
package com.miui.personalassistant.maml.edit;

import androidx.lifecycle.Observer;

public final class ObserverAdapter implements Observer {
    public final ValueChangeHandler function;

    public ObserverAdapter(ValueChangeHandler function1) {
        this.function = function1;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        Object obj2 = FenriLiaFragment.sizeIdMap;
        this.function.invoke(obj);
    }
}
